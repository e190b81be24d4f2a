/*
 * Word-wraps a string into lines of at most sizeBox characters and shows each line as a fixed Text
 * child, using the same backward scan for spaces as ChangeableTextBox. The lines are built once in
 * the constructor, and later calls only move or restyle them. Each setter forwards to every line,
 * and setPosition repeats the constructor's layout at the new origin.
 */
package com.dorrinex.andengine.lib.textBox;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;

public class TextBox extends Entity
{
	public boolean center;
	
	public float pX;
	public float pY;
	
	public int sizeBox;
	public int sizeText;
	
	public String text;
	public String stringRestant;
	
	public boolean finMot=false;
	
	public int i=0;
	public int j=0;
	
	public int nbString=0;
	
	public ArrayList<String> list;
	
	public float textSize=0;
	
	public Character carac='a';
	
	/**
	 * One Text per wrapped line; its length is the final line count, fixed after construction.
	 */
	public Text[] textResult;
	
	public TextBox(float pPx,float pPy,int pSizeBox,Boolean pCenter,Font pFont,String pText)
	{
		
		sizeBox=pSizeBox;
		text=pText;
		center=pCenter;
		pX=pPx;
		pY=pPy;
		sizeText=text.length();
		
		list=new ArrayList<String>();
		
		i=sizeBox;
		j=0;
		
		stringRestant=text;
		
		// Split the text into lines of at most sizeBox characters, breaking on spaces
		while(finMot==false)
		{
			// A text that fits becomes one line. Otherwise the scan cuts at a space, and the
			// remainder ends the list when the next limit passes the end or no later space is
			// found.
			if(sizeBox<sizeText)
			{
				while(i>0 && carac.equals(' ')==false)
				{
					i--;
					carac=text.charAt(i);
				}
				
				if(i>j-1&&carac==' ')
				{
					list.add(text.substring(j,i));
					
					j=i+1;
					stringRestant=text.substring(i+1,sizeText);
						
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
				list.add(text);
				
				finMot=true;
			}
		}
		
		int i;
		for(i=0;i<list.size();i++)
		{
			nbString++;
		}
		
		// Sized exactly to the line count; every branch of the split adds a line, so textResult[0]
		// exists for the width and alpha getters.
		textResult=new Text[nbString];
		for(i=0;i<nbString;i++)
		{
			this.textResult[i]=new Text(0,0,pFont,list.get(i));
			if(pCenter)
			{
				// Lines are centred on the first line's centre and spaced by the previous line's
				// height, starting 5 below pPy.
				this.textResult[i].setPosition(textResult[0].getWidth()/2+pPx-textResult[i].getWidth()/2,textSize*i+pPy+5);
			}
			else
			{
				this.textResult[i].setPosition(pPx,textSize*i+pPy+5);
			}
			textSize=textResult[i].getHeight();
			attachChild(textResult[i]);
		}
	}
	

	@Override
	public void setPosition(float pPx, float pPy)
	{
		pX=pPx;
		pY=pPy;
		for(int i=0;i<nbString;i++)
		{		
			if(center)
			{
				// textSize now holds the last line's height, so every line here is spaced by it.
				textResult[i].setPosition(textResult[0].getWidth()/2+pPx-textResult[i].getWidth()/2,textSize*i+pPy+5);
			}
			else
			{
				textResult[i].setPosition(pPx,textSize*i+pPy+5);
			}
		}
	}
	
	@Override
    public void setAlpha(float pAlpha)
    {
    	for(int i=0;i<nbString;i++)
    	{
    		textResult[i].setAlpha(pAlpha);
    	}
    }
    
    @Override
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

    @Override
    public void setColor(float pRed, float pGreen, float pBlue)
    {
    	
		for(int i=0;i<nbString;i++)
    	{
    		textResult[i].setColor(pRed, pGreen, pBlue);
    	}
    }
    
    @Override
    public void setRotation(float pRotation)
    {
    	
    	for(int i=0;i<nbString;i++)
    	{
    		textResult[i].setRotation(pRotation);
    	}
    }
	
	/**
	 * Width of the first line only, not of the widest line.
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
