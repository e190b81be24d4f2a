/*
 * Word-wraps a string into lines of at most sizeBox characters and shows each line as a
 * ChangeableText child, so the text can be replaced later. The constructor and setText run the
 * same split: they scan back from a width limit to a space, cut there and move the limit forward,
 * and the leftover text ends the list. Line i is placed at pY + 5 + i × textSize, and when centred
 * each line is centred on the first line's centre. The line array is kept and reused across
 * setText calls, and the stored colour and rotation are applied to lines created later.
 */
package com.dorrinex.andengine.lib.textBox;

import java.util.ArrayList;
import java.util.Arrays;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;

public class ChangeableTextBox extends Entity
{
	/**
	 * Box origin, stored for getX/getY and reused by setText for layout.
	 */
	public float pX;
    public float pY;
    
	public boolean center;
	
	public Font pFont;
	
	/**
	 * Wrap width in characters; sizeText is the current text length.
	 */
	public int sizeBox;
	public int sizeText;
	
	/**
	 * Scan cursor and start of the current line, kept as fields between splits.
	 */
	public int i=0;
	public int j=0;
	
	public int nbString=0;

	public String text;
	/**
	 * Text after the last cut; becomes the final line.
	 */
	public String stringRestant;
	
	public boolean finMot=false;
	
	public ArrayList<String> list;
	
	/**
	 * Slots past nbString are null or hold blanked lines left from a longer earlier text.
	 */
	public ChangeableText[] textResult;
	/**
	 * Height of the previously placed line, used as the line spacing; 0 before the first line.
	 */
	public float textSize=0;
	
	public float pRed=1;
	public float pGreen=1;
	public float pBlue=1;
	public float pRotation=0;
	
	
	/**
	 * Last character read by the backward scan; 'a' means no space has been found yet.
	 */
	public Character carac='a';
	
	
	public ChangeableTextBox(float pPX, float pPY, int pSizeBox,Boolean pCenter,Font pFont,String pText)
	{
		
		sizeBox=pSizeBox;
		text=pText;
		center=pCenter;
		pX=pPX;
		pY=pPY;
		
		this.pFont=pFont;
		
		sizeText=text.length();
		
		list=new ArrayList<String>();
		
		i=sizeBox;
		j=0;
		
		stringRestant=pText;
		
		// Split the text into lines of at most sizeBox characters, breaking on spaces
		while(finMot==false)
		{
			// Text that fits becomes a single line. With 'aaa bbb ccc' and sizeBox 5, the scan
			// from index 4 stops at the space at 3, giving 'aaa'; the limit moves to 9, the scan
			// stops at 7 for 'bbb', and the limit 13 passes the end, so 'ccc' ends the list.
			if(sizeBox<sizeText)
			{
				while(i>0 && carac.equals(' ')==false)
				{
					i--;
					carac=text.charAt(i);
				}
				
				// If the backward scan finds no space after the last cut, the whole remainder
				// becomes the final line, however long.
				if(i>j-1&&carac==' ')
				{
					list.add(pText.substring(j,i));
					
					j=i+1;
					stringRestant=pText.substring(i+1,sizeText);
						
					i=i+sizeBox+1;
					carac='a';
				
					// Stops once the next limit passes the end, which also keeps charAt in bounds.
					if(i>sizeText)
					{
						list.add(stringRestant);
						
						finMot=true;
					}
				}
				else
				{
					list.add(stringRestant);
					
					finMot=true;
				}
				
			}
			else
			{
				list.add(pText);
				
				finMot=true;
			}
		}
		
		int i;
		for(i=0;i<list.size();i++)
		{
			nbString++;
		}
		
		// At least 20 slots, so later setText calls can add lines without growing the array.
		textResult=new ChangeableText[Math.max(20,nbString)];
		for(i=0;i<nbString;i++)
		{
			// The blank initial string sets the character capacity of this ChangeableText before
			// the real line is set.
			textResult[i]=new ChangeableText(0,0,pFont,"                                                               ");
			textResult[i].setText(list.get(i));
			
			if(pCenter)
			{
				// textSize still holds the previous line's height here, so each line sits just
				// below the one before.
				textResult[i].setPosition(textResult[0].getWidth()/2+pPX-textResult[i].getWidth()/2,textSize*i+pPY+5);
			}
			else
			{
				textResult[i].setPosition(pPX,textSize*i+pPY+5);
			}
			textSize=textResult[i].getHeight();
			attachChild(textResult[i]);
		}
		
	}
	
	
	public String getText(int noText)
	{
		if(noText<nbString)
			return textResult[noText].getText();
		else
			return "";
	}
	
	public void setText(String pText)
	{
		// Existing lines are blanked first, because lines beyond the new count stay attached.
		for(int i=0;i<nbString;i++)
		{
			textResult[i].setText("");
		}
		list.clear();
		
		carac='a';
		
		textSize=0;
		
		finMot=false;
		nbString=0;
		
		text=pText;
		sizeText=text.length();
		
		i=sizeBox;
		j=0;
		
		
		stringRestant=pText;
		
	
		while(finMot==false)
		{
			if(sizeBox<sizeText)
			{
				while(i>0 && carac.equals(' ')==false)
				{
					i--;
					carac=text.charAt(i);
				}
				
				if(i>j-1&&carac==' ')
				{
					list.add(pText.substring(j,i));
					
					j=i+1;
					stringRestant=pText.substring(i+1,sizeText);
						
					i=i+sizeBox+1;
					carac='a';
				
					
					if(i>sizeText)
					{
						list.add(stringRestant);
						finMot=true;
					}
				}
				else
				{
					list.add(stringRestant);
					finMot=true;
				}
				
			}
			else
			{
				list.add(pText);
				finMot=true;
			}
		}
		
		int i;
		for(i=0;i<list.size();i++)
		{
			nbString++;
		}
		
		// Grows the array when the new text needs more lines; the added slots are null.
		if(nbString>textResult.length)
			textResult=Arrays.copyOf(textResult,nbString);
		
		for(i=0;i<nbString;i++)
		{
			// Reuses an existing line, or creates, styles and attaches one for a null slot.
			if(textResult[i]!=null)
			{
				textResult[i].setText(list.get(i));
			
				if(center)
				{
					textResult[i].setPosition(pX+textResult[0].getWidth()/2-textResult[i].getWidth()/2,pY+textSize*i+5);
				}
				else
				{
					textResult[i].setPosition(pX,pY+textSize*i+5);
				}
				textSize=textResult[i].getHeight();
			}
			else
			{
				textResult[i]=new ChangeableText(0,0,pFont,"                                                         ");
				textResult[i].setRotation(pRotation);
				textResult[i].setColor(pRed, pGreen, pBlue);
				textResult[i].setText(list.get(i));
			
				if(center)
				{
					textResult[i].setPosition(pX+textResult[0].getWidth()/2-textResult[i].getWidth()/2,pY+textSize*i+5);
				}
				else
				{
					textResult[i].setPosition(pX,pY+textSize*i+5);
				}
				textSize=textResult[i].getHeight();
			
				attachChild(textResult[i]);
			}
		}
	}
	
	/**
	 * Replaces one line's text without rewrapping, then re-lays out every line since widths may
	 * change; an out-of-range index only re-lays out.
	 */
	public void setText(int noText,String pText)
	{
		if(noText<nbString)
			textResult[noText].setText(pText);
		
		for(int i=0;i<nbString;i++)
		{
			if(center)
			{
				textResult[i].setPosition(pX+textResult[0].getWidth()/2-textResult[i].getWidth()/2,pY+textSize*i+5);
			}
			else
			{
				textResult[i].setPosition(pX,pY+textSize*i+5);
			}
			textSize=textResult[i].getHeight();
		}
	}
	
	public void setPosition(float pPX, float pPY)
	{
		pX=pPX;
		pY=pPY;
		for(int i=0;i<nbString;i++)
		{
			
			
			if(center)
			{
				textResult[i].setPosition(textResult[0].getWidth()/2+pPX-textResult[i].getWidth()/2,textSize*i+pPY+5);
			}
			else
			{
				textResult[i].setPosition(pPX,textSize*i+pPY+5);
			}
		}
	}
	
    /**
     * Shifts one line by an offset rather than moving it to a point.
     */
    public void setPosition(int noText,int pPX, int pPY)
    {
    	if(noText<nbString)
    		textResult[noText].setPosition(textResult[noText].getX() + pPX, textResult[noText].getY() + pPY);
    }
	
    public void setColor(float pRed, float pGreen, float pBlue)
    {
    	this.pRed=pRed;
    	this.pGreen=pGreen;
    	this.pBlue=pBlue;
		for(int i=0;i<nbString;i++)
    		textResult[i].setColor(pRed, pGreen, pBlue);
    }
    
	public void setRotation(float pRotation)
	{
		this.pRotation=pRotation;
		for(int i=0;i<nbString;i++)
		{
			textResult[i].setRotation(pRotation);
		}
	}

	public void setAlpha(float pAlpha)
	{
		for(int i=0;i<nbString;i++)
    	{
    		textResult[i].setAlpha(pAlpha);
    	}
	}

	/**
	 * Reads only the first line's alpha.
	 */
	public float getAlpha()
	{
		return textResult[0].getAlpha();
	}
	
	public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction)
	{
		for(int i=0;i<nbString;i++)
    	{
    		textResult[i].setBlendFunction(pSourceBlendFunction, pDestinationBlendFunction);
    	}
	}
	
	/**
	 * Width of the first line only; getHeight sums every line's height.
	 */
	public float getWidth()
	{
		return textResult[0].getWidth();
	}
	
	public float getHeight()
	{
		float size=0;
		
		for(int i=0;i<nbString;i++)
    	{
			size=size+textResult[i].getHeight();
    	}
		
		return size;
	}
	
	@Override
	public float getX()
	{
		return pX;
	}
	
	@Override
	public float getY()
	{
		return pY;
	}
    
}
