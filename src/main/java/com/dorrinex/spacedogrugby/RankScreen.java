/*
 * Builds a HUD leaderboard screen with a background and three press-animated buttons that hand
 * their actions to the GameActivity. It also holds a vertical scroll panel of 25 fixed rows, each
 * with a rank number, level icon or photo, background strip, name, score and level text. The rows
 * are created once in the constructor, then filled by callers through getTxtName, getTxtScore,
 * setTextLevel, setSpriteLevel and setPhoto. The overlay rectangle and the Facebook button are
 * never detached; they are moved between an on-screen spot and a far-off y instead. Toggling touch
 * binding also registers or unregisters every row sprite kept in list.
 */
package com.dorrinex.spacedogrugby;

import android.util.Log;

import com.dorrinex.andengine.lib.scrollView.VerticalScrollView;
import com.dorrinex.andengine.lib.textBox.ChangeableTextBox;
import com.dorrinex.andengine.lib.textBox.TextBox;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class RankScreen extends HUD
{
	private GameActivity activity;
	
	public 	TextureRegion btnRetourTR,fondEcranTR,iconClassementTR,
				  barScrollTR,conteneurScrollTR,btnRankGeneralTR,btnRankFriendTR,fondClassementTR,spriteLevelTRDefault,
				  btnFacebookTR;
	/**
	 * One region per row, each a deep copy of spriteLevelTRDefault, so moving one row's texture
	 * offset leaves the other rows unchanged.
	 */
	public TextureRegion[] spriteLevelTR;
	
	public 	Sprite 	fondEcran,iconClassement,btnRankGeneral;
	private Text txtGeneral;
	public 	Sprite 	btnRankFriend;
	private Text txtAmis;
	public	Sprite 	btnRetour;
	private Text txtRetour;
	
	private VerticalScrollView scroll;
	private Text[] txtNoPosition;
	public Sprite[] spriteLevel;
	/**
	 * Every level sprite and row background, two per row, whose touch registration follows
	 * setTouchAreaBindingEnabled.
	 */
	private ArrayList<Sprite> list;
	public Sprite[] fondClassement;
	public Sprite[] photo;
	private ChangeableText[] txtName;
	private ChangeableText[] txtScore;
	private ChangeableTextBox[] txtLevel;
	public Rectangle rectClassement;
	public Sprite btnFacebook;
	private TextBox txtFacebook;
	
	
	public RankScreen(GameActivity gameActivity,BitmapTextureAtlas pTexture,BitmapTextureAtlas pTextureEcran,Font[] pFont)
	{
		activity = gameActivity;
		// The list must exist before the next call, because the overridden
		// setTouchAreaBindingEnabled walks it; at this point it is still empty, so nothing is
		// unregistered.
		list = new ArrayList<Sprite>();
		this.setTouchAreaBindingEnabled(false);
		btnRetourTR = TextureRegionFactory.extractFromTexture(pTexture, 2, 125, 135, 91, true);
		fondEcranTR = TextureRegionFactory.extractFromTexture(pTextureEcran, 0, 0, 718, 480, true);
		iconClassementTR = TextureRegionFactory.extractFromTexture(pTexture, 2, 218, 121, 142, true);
		barScrollTR = TextureRegionFactory.extractFromTexture(pTexture, 989, 34, 10, 200, true);
		conteneurScrollTR = TextureRegionFactory.extractFromTexture(pTexture, 1001, 252, 16, 408, true);
		btnRankGeneralTR = TextureRegionFactory.extractFromTexture(pTexture, 143, 20, 171, 49, true);
		// Both rank buttons are cut from the same atlas area, but as separate regions, so pressing
		// one shifts only its own frame.
		btnRankFriendTR = TextureRegionFactory.extractFromTexture(pTexture, 143, 20, 171, 49, true);
		fondClassementTR = TextureRegionFactory.extractFromTexture(pTexture, 2, 949, 325, 70, true);
		spriteLevelTRDefault = TextureRegionFactory.extractFromTexture(pTexture, 215, 459, 70, 70, true);
		spriteLevelTR = new TextureRegion[25];
		for(int i = 0;i < 25;i++)
			spriteLevelTR[i] = spriteLevelTRDefault.deepCopy();
		btnFacebookTR = TextureRegionFactory.extractFromTexture(pTexture, 531, 2, 436, 130, true);
		
		
		fondEcran = new Sprite(0,0,fondEcranTR);
		fondEcran.setSize(800, 480);
		attachChild(fondEcran);
		
		iconClassement = new Sprite(46,4,iconClassementTR);
		attachChild(iconClassement);
		
		btnRankGeneral = new Sprite(205,64,btnRankGeneralTR)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				if(pSceneTouchEvent.isActionDown())
				{
					// Pressed state: move this region to the pressed frame and drop the label 4
					// pixels so it looks pushed in; release restores both and only then runs the
					// action.
					btnRankGeneralTR.setTexturePosition(329, 20);
					txtGeneral.setPosition(btnRankGeneral.getX()+btnRankGeneral.getWidth()/2-txtGeneral.getWidth()/2,btnRankGeneral.getY()+btnRankGeneral.getHeight()/2-txtGeneral.getHeight()/2+4);
				}
				else if (pSceneTouchEvent.isActionUp())
				{
					btnRankGeneralTR.setTexturePosition(143, 20);
					txtGeneral.setPosition(btnRankGeneral.getX()+btnRankGeneral.getWidth()/2-txtGeneral.getWidth()/2,btnRankGeneral.getY()+btnRankGeneral.getHeight()/2-txtGeneral.getHeight()/2);
					ActionBtnGeneral();

				}
				// Returning true marks every touch event on the button as handled, moves included.
				return true;
			}
		};
		this.registerTouchArea(btnRankGeneral);
		attachChild(btnRankGeneral);
		// Created at y 1000, below the 800x480 background, then centred on the button once its
		// width is known.
		txtGeneral = new Text(0,1000,pFont[1],gameActivity.getString(R.string.general));
		txtGeneral.setPosition(btnRankGeneral.getX()+btnRankGeneral.getWidth()/2-txtGeneral.getWidth()/2,btnRankGeneral.getY()+btnRankGeneral.getHeight()/2-txtGeneral.getHeight()/2);
		attachChild(txtGeneral);
		
		btnRankFriend = new Sprite(415,64,btnRankFriendTR)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				if(pSceneTouchEvent.isActionDown())
				{
					btnRankFriendTR.setTexturePosition(329, 20);
					txtAmis.setPosition(btnRankFriend.getX()+btnRankFriend.getWidth()/2-txtAmis.getWidth()/2,btnRankFriend.getY()+btnRankFriend.getHeight()/2-txtAmis.getHeight()/2+4);
				}
				else if (pSceneTouchEvent.isActionUp())
				{
					btnRankFriendTR.setTexturePosition(143, 20);
					txtAmis.setPosition(btnRankFriend.getX()+btnRankFriend.getWidth()/2-txtAmis.getWidth()/2,btnRankFriend.getY()+btnRankFriend.getHeight()/2-txtAmis.getHeight()/2);
					ActionBtnAmis();
				}
				return true;
			}
		};
		this.registerTouchArea(btnRankFriend);
		attachChild(btnRankFriend);
		txtAmis = new Text(0,1000,pFont[1],gameActivity.getString(R.string.amis));
		txtAmis.setPosition(btnRankFriend.getX()+btnRankFriend.getWidth()/2-txtAmis.getWidth()/2,btnRankFriend.getY()+btnRankFriend.getHeight()/2-txtAmis.getHeight()/2);
		attachChild(txtAmis);
		
		btnRetour = new Sprite(630,7,btnRetourTR)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				if(pSceneTouchEvent.isActionDown())
				{
					btnRetourTR.setTexturePosition(2, 20);
					txtRetour.setPosition(btnRetour.getX()+btnRetour.getWidth()/2-txtRetour.getWidth()/2,btnRetour.getY()+btnRetour.getHeight()/2-txtRetour.getHeight()/2+5);
				}
				else if (pSceneTouchEvent.isActionUp())
				{
					btnRetourTR.setTexturePosition(2, 125);
					txtRetour.setPosition(btnRetour.getX()+btnRetour.getWidth()/2-txtRetour.getWidth()/2,btnRetour.getY()+btnRetour.getHeight()/2-txtRetour.getHeight()/2);
					quitRankScreen();
				}
				return true;
			}
		};
		this.registerTouchArea(btnRetour);
		attachChild(btnRetour);
		txtRetour = new Text(0,1000,pFont[1],gameActivity.getString(R.string.text151));
		txtRetour.setPosition(btnRetour.getX()+btnRetour.getWidth()/2-txtRetour.getWidth()/2,btnRetour.getY()+btnRetour.getHeight()/2-txtRetour.getHeight()/2);
		txtRetour.setColor(1, 1, 1);
		attachChild(txtRetour);
		
		// Scene touches go to the scroll view, which lets it handle drags over the panel.
		scroll = new VerticalScrollView(156, 130, 481, 312, this, gameActivity.getRatio(), conteneurScrollTR, barScrollTR);
		setOnSceneTouchListener(scroll);
		attachChild(scroll);
		
		txtNoPosition = new Text[25];
		spriteLevel = new Sprite[25];
		photo = new Sprite[25];
		fondClassement = new Sprite[25];
		txtName = new ChangeableText[25];
		txtScore = new ChangeableText[25];
		txtLevel = new ChangeableTextBox[25];
				
		for(int i=0;i<25;i++)
		{
			// Rank i+1 is right-aligned so its right edge sits 25 pixels into the panel whatever
			// its digit count; rows are 78 pixels apart, so row i=2 starts 156 pixels below the
			// panel top.
			txtNoPosition[i] = new Text(0, 1000, pFont[0], (i+1)+"");
			txtNoPosition[i].setColor(252/255f, 65/255f, 0);
			txtNoPosition[i].setPosition(scroll.getX()+25-txtNoPosition[i].getWidth(), scroll.getY()+15+i*78);
			scroll.attachEntityOnPanel(txtNoPosition[i]);
			
			spriteLevel[i] = new Sprite(scroll.getX()+52,scroll.getY()+i*78,spriteLevelTR[i]);
			list.add(spriteLevel[i]);
			scroll.attachEntityOnPanel(spriteLevel[i]);
			
			fondClassement[i] = new Sprite(scroll.getX()+126,scroll.getY()+i*78,fondClassementTR);
			list.add(fondClassement[i]);
			scroll.attachEntityOnPanel(fondClassement[i]);
			
			// The run of spaces sets how many characters later setText calls can hold; callers
			// write names and scores through getTxtName and getTxtScore.
			txtName[i] = new ChangeableText(scroll.getX()+143, scroll.getY()+6+i*78,pFont[6],"                                          ");
			txtName[i].setColor(252/255f, 65/255f, 0);
			scroll.attachEntityOnPanel(txtName[i]);
			
			txtScore[i] = new ChangeableText(scroll.getX()+143, scroll.getY()+32+i*78,pFont[6],"                                        ");
			txtScore[i].setColor(252/255f, 65/255f, 0);
			scroll.attachEntityOnPanel(txtScore[i]);
			
			txtLevel[i] = new ChangeableTextBox(0, 1000,6,true, pFont[6], "                                                             ");
			// Centred vertically on the row background, then raised 3 pixels.
			txtLevel[i].setPosition(scroll.getX()+381,fondClassement[i].getY()+fondClassement[i].getHeight()/2-txtLevel[i].getHeight()/2-3);
			scroll.attachEntityOnPanel(txtLevel[i]);
			
			// Parked at y 1000 until placerRect moves it over the panel.
			rectClassement = new Rectangle(0,1000,470,234);
			attachChild(rectClassement);

			btnFacebook = new Sprite(0,1000,btnFacebookTR)
			{
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
				{
					if(pSceneTouchEvent.isActionDown())
					{
						// Unlike the other buttons, this one acts on touch down and has no pressed
						// frame.
						ActionBtnFacebook();
					}
					return true;
				}
			};
			this.registerTouchArea(btnFacebook);
			attachChild(btnFacebook);
			txtFacebook = new TextBox(0, 1000, 29,true,pFont[1], "Connecte toi à facebook pour afficher la liste de tes amis");
			txtFacebook.setPosition(btnFacebook.getX()+btnFacebook.getWidth()/2-txtFacebook.getWidth()/2+11,btnFacebook.getY()+btnFacebook.getHeight()/2-txtFacebook.getHeight()/2+8);
			attachChild(txtFacebook);
		}
	}
	
	/**
	 * Shows and hides the overlay by moving it, so it stays attached the whole time.
	 */
	public void placerRect()
	{
		rectClassement.setPosition(156, 208);
	}
	public void enleverRect()
	{
		rectClassement.setPosition(0, 1000);
	}
	
	/**
	 * Places a photo at the same spot as row i's level icon, panel x plus 52 and the row's
	 * 78-pixel offset; being attached later, it draws over the icon until setSpriteLevel moves it
	 * away. Index i must be 0 to 24.
	 */
	public void setPhoto(int i,TextureRegion t)
	{
		photo[i] = new Sprite(scroll.getX()+52,scroll.getY()+i*78,t);
		scroll.attachEntityOnPanel(photo[i]);
	}
	
	public VerticalScrollView getScroll()
	{
		return scroll;
	}
	
	/**
	 * Recentres the label on the button with the same offsets the constructor used, since both
	 * were parked elsewhere.
	 */
	public void placerBtnFacebook()
	{
		btnFacebook.setPosition(174, 222);
		txtFacebook.setPosition(btnFacebook.getX()+btnFacebook.getWidth()/2-txtFacebook.getWidth()/2+11,btnFacebook.getY()+btnFacebook.getHeight()/2-txtFacebook.getHeight()/2+8);
		Log.i("paf", "placer");
	}
	
	/**
	 * Hides both by moving them to y 3000, well below the screen.
	 */
	public void enleverBtnFacebook()
	{
		btnFacebook.setPosition(0,3000);
		txtFacebook.setPosition(0,3000);
		Log.i("paf", "enlever");
	}
	
	/**
	 * Switching a row to a level icon first moves any photo far off-screen so the icon shows.
	 * Levels 1 to 18 each select a fixed atlas offset; any other value, such as 0 or 19, falls
	 * back to 215,459, the offset the default region was cut from.
	 */
	public void setSpriteLevel(int i,int level)
	{
		if(photo[i] != null)
			photo[i].setPosition(-1000, 2000);
		if(level == 1)
			spriteLevelTR[i].setTexturePosition(657, 882);
		else if(level == 2)
			spriteLevelTR[i].setTexturePosition(585, 882);
		else if(level == 3)
			spriteLevelTR[i].setTexturePosition(157, 355);
		else if(level == 4)
			spriteLevelTR[i].setTexturePosition(146, 582);
		else if(level == 5)
			spriteLevelTR[i].setTexturePosition(74, 582);
		else if(level == 6)
			spriteLevelTR[i].setTexturePosition(2, 582);
		else if(level == 7)
			spriteLevelTR[i].setTexturePosition(945, 931);
		else if(level == 8)
			spriteLevelTR[i].setTexturePosition(873, 931);
		else if(level == 9)
			spriteLevelTR[i].setTexturePosition(801, 931);
		else if(level == 10)
			spriteLevelTR[i].setTexturePosition(918, 859);
		else if(level == 11)
			spriteLevelTR[i].setTexturePosition(918, 787);
		else if(level == 12)
			spriteLevelTR[i].setTexturePosition(918, 715);
		else if(level == 13)
			spriteLevelTR[i].setTexturePosition(918, 643);
		else if(level == 14)
			spriteLevelTR[i].setTexturePosition(918, 571);
		else if(level == 15)
			spriteLevelTR[i].setTexturePosition(918, 499);
		else if(level == 16)
			spriteLevelTR[i].setTexturePosition(918, 427);
		else if(level == 17)
			spriteLevelTR[i].setTexturePosition(918, 355);
		else if(level == 18)
			spriteLevelTR[i].setTexturePosition(729, 882);
		else
			spriteLevelTR[i].setTexturePosition(215, 459);
	}
	
	
	/**
	 * Returns the live array, so callers set row text directly; each entry holds at most as many
	 * characters as its blank initial text.
	 */
	public ChangeableText[] getTxtName()
	{
		return txtName;
	}
	
	public ChangeableText[] getTxtScore()
	{
		return txtScore;
	}
	
	/**
	 * Re-centres after the change because a new string can change the box height.
	 */
	public void setTextLevel(int i,String s)
	{
		txtLevel[i].setText(s);
		txtLevel[i].setPosition(scroll.getX()+381,fondClassement[i].getY()+fondClassement[i].getHeight()/2-txtLevel[i].getHeight()/2-3);
	}
	
	/**
	 * This and the next three methods only forward to the GameActivity methods of the same name.
	 */
	public void ActionBtnGeneral()
	{
		activity.ActionBtnGeneral();
	}
	
	public void ActionBtnAmis()
	{
		activity.ActionBtnAmis();
	}
	
	public void ActionBtnFacebook()
	{
		activity.ActionBtnFacebook();
	}
	
	public void quitRankScreen()
	{
		activity.quitRankScreen();
	}
	
	/**
	 * Besides the HUD's own flag, registers or unregisters the 50 row sprites in list; the buttons
	 * registered in the constructor are left as they are.
	 */
	@Override
	public void setTouchAreaBindingEnabled(boolean pTouchAreaBindingEnabled) 
	{
		super.setTouchAreaBindingEnabled(pTouchAreaBindingEnabled);
		if(pTouchAreaBindingEnabled)
		{
			for(int i=0;i<list.size();i++)
			{
				registerTouchArea(list.get(i));
			}
		}
		else
		{
			for(int i=0;i<list.size();i++)
			{
				unregisterTouchArea(list.get(i));
			}
		}
	}
}
