/*
 * Builds and runs a heads-up screen that shows one item: a background, counters for items acquired
 * and credits, a back button, the item picture with up to five upgrade bricks, a title and
 * description, and three action buttons. The constructor cuts every texture region out of the
 * atlases passed in, creates the sprites and texts, places each label relative to its sprite, and
 * registers the four buttons as touch areas. Each button handler moves its region to another area
 * of the atlas and nudges its labels down on press. On release it restores both, then calls a
 * forwarding method that hands the action to GameActivity. Public setters let the activity change
 * texts, the item picture and the backdrop, and show or hide each button group or brick. Hiding
 * moves elements to y 1000, below the 480-high screen, and showing puts them back at the
 * constructor's coordinates.
 */
package com.dorrinex.spacedogrugby;

import com.dorrinex.andengine.lib.textBox.ChangeableTextBox;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class ItemScreen extends HUD {
	
	/**
	 * Receives every button action through the forwarding methods at the end of the class, and
	 * supplies the string resources for the button labels.
	 */
	private GameActivity activity;
	
	// Regions de textures classiques
	private TextureRegion btnRetourTR, fondEcranTR, panneauTR, panneauCreditsTR, maisonTR, fondItemTR;
	/**
	 * btnRetourTR, fondItemTR, the three action-button regions and itemTR are moved to other areas
	 * of their atlas at runtime, so each must stay tied to its one sprite. pieceTR is drawn by
	 * both coin sprites and is never moved.
	 */
	private TextureRegion btnEquiperTR, btnAmeliorerTR, btnObtenirTR, pieceTR, briqueAmeliorationTR, itemTR;

	// Sprites classiques
	private Sprite fondEcran, maison, panneau;
	private ChangeableText txtNbItemsAcquis;
	private Text txtNbItemsTotal;
	private Sprite panneauCredits;
	private ChangeableText txtCredits;
	private Sprite btnRetour;
	private Text txtRetour;
	private Sprite fondItem, item;
	/**
	 * Five bricks, indexed 0 to 4, that enleverBrique and placerBrique hide and show one at a
	 * time.
	 */
	private Sprite[] briqueAmelioration;
	
	private ChangeableText txtTitle;
	private ChangeableTextBox txtDescription;
	
	private Sprite btnEquiper;
	private ChangeableText txtEquiper;
	
	private Sprite btnAmeliorer;
	private Text txtAmeliorer;
	private ChangeableText txtPrixAmelioration;
	private Sprite pieceAmeliorer;
	
	private Sprite btnObtenir;
	private Text txtObtenir;
	private ChangeableText txtPrixAchat;
	private Sprite pieceObtenir;
	
	public ItemScreen(GameActivity activity, BitmapTextureAtlas pTexture1, BitmapTextureAtlas pTexture2, BitmapTextureAtlas pTexture3, BitmapTextureAtlas pTextureEcran, Font[] pFont) {
		this.activity = activity;
		
		// With binding on, the move and up events that follow a down on a button go to that same
		// button. A release therefore restores the button and fires its action even if the finger
		// slid off it.
		setTouchAreaBindingEnabled(true);
		
		btnRetourTR = TextureRegionFactory.extractFromTexture(pTexture1, 2, 125, 135, 91, true);
		fondEcranTR = TextureRegionFactory.extractFromTexture(pTextureEcran, 0, 0, 718, 480, true);
		panneauTR = TextureRegionFactory.extractFromTexture(pTexture1, 207, 882, 79, 42, true);
		panneauCreditsTR = TextureRegionFactory.extractFromTexture(pTexture1, 763, 284, 208, 69, true);
		maisonTR = TextureRegionFactory.extractFromTexture(pTexture2, 754, 168, 91, 93, true);
		fondItemTR = TextureRegionFactory.extractFromTexture(pTexture1, 339, 369, 252, 279, true);
		
		// Boutons d'details items (Equiper, Amelioration, obtenir)
		btnEquiperTR = TextureRegionFactory.extractFromTexture(pTexture2, 641, 85, 211, 81, true);
		btnAmeliorerTR = TextureRegionFactory.extractFromTexture(pTexture2, 641, 2, 211, 81, true);
		btnObtenirTR = TextureRegionFactory.extractFromTexture(pTexture2, 215, 2, 211, 97, true);
		pieceTR = TextureRegionFactory.extractFromTexture(pTexture1, 969, 2, 31, 30, true);
		briqueAmeliorationTR = TextureRegionFactory.extractFromTexture(pTexture2, 980, 2, 32, 20, true);
		
		// Texture Item
		itemTR = TextureRegionFactory.extractFromTexture(pTexture3, 726, 554, 184, 106, true);
				
		// Fond ecran 800x480
		fondEcran = new Sprite(0, 0, fondEcranTR);
		// The 718-pixel-wide region is stretched to fill 800 pixels, a horizontal scale of about
		// 1.11, while the height stays 480.
		fondEcran.setSize(800, 480);
		attachChild(fondEcran);
		
		// Maison
		maison = new Sprite(40, 6, maisonTR);
		attachChild(maison);
		
		// Panneau
		panneau = new Sprite(193, 45, panneauTR);
		attachChild(panneau);
		
		// Nombre items aquis
		txtNbItemsAcquis = new ChangeableText(0, 1000, pFont[1], "00");
		// Right-aligns the count so its right edge sits 30 px into the sign whatever the digit
		// count. With the sign at x 193 and a text 20 wide, x = 193 + 30 - 20 = 203. It is centred
		// vertically on the sign.
		txtNbItemsAcquis.setPosition(panneau.getX() + 30 - txtNbItemsAcquis.getWidth(), panneau.getY() + panneau.getHeight()/2 - txtNbItemsAcquis.getHeight()/2);
		attachChild(txtNbItemsAcquis);
		
		// Nombre items totale
		txtNbItemsTotal = new Text(0, 1000, pFont[1], "36");
		// The total is left-aligned at 193 + 46 = 239, to the right of the acquired count.
		txtNbItemsTotal.setPosition(panneau.getX() + 46, panneau.getY() + panneau.getHeight()/2 - txtNbItemsTotal.getHeight()/2);
		attachChild(txtNbItemsTotal);
		
		// Panneau Credits
		panneauCredits = new Sprite(328, 28, panneauCreditsTR);
		attachChild(panneauCredits);
		
		// Credits du Joueurs
		txtCredits = new ChangeableText(0, 1000, pFont[0], "0000000000");
		// The ten-character construction string sizes the text's buffer. The visible value then
		// starts as "0" until setTxtCredits or setTextCredits replaces it.
		txtCredits.setText("0");
		// Right-aligns the credits at 328 + 153 = 481, so larger numbers grow leftward. It is
		// centred vertically on the 69-high sign.
		txtCredits.setPosition(panneauCredits.getX() + 153 - txtCredits.getWidth(), panneauCredits.getY() + panneauCredits.getHeight()/2 - txtCredits.getHeight()/2);
		attachChild(txtCredits);
		
		// Bouton Retour
		btnRetour = new Sprite(630, 7, btnRetourTR){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown())
				{
					// On press the region shows another area of the same atlas, and the label
					// drops 5 px to follow it.
					btnRetourTR.setTexturePosition(2, 20);
					txtRetour.setPosition(btnRetour.getX()+btnRetour.getWidth()/2 - txtRetour.getWidth()/2, btnRetour.getY()+btnRetour.getHeight()/2 - txtRetour.getHeight()/2 + 5);
				}
				else if(pSceneTouchEvent.isActionUp())
				{
					// On release the region returns to the area chosen at construction and the
					// label is recentred, before the screen-quit action runs.
					btnRetourTR.setTexturePosition(2, 125);
					txtRetour.setPosition(btnRetour.getX()+btnRetour.getWidth()/2 - txtRetour.getWidth()/2, btnRetour.getY()+btnRetour.getHeight()/2 - txtRetour.getHeight()/2);
					quitItemScreen();
				}

				// Returning true for every event, including moves, consumes it so nothing beneath
				// the button sees it.
				return true;
			}
		};
		registerTouchArea(btnRetour);
		attachChild(btnRetour);
		
		// txtRetour is assigned after the button's handler is defined. This works because the
		// handler reads the field only when a touch arrives, after the constructor has finished.
		txtRetour = new Text(0, 1000, pFont[1], activity.getString(R.string.text151));
		// Centres the label on the button. The button is 135 wide at x 630, so the label's centre
		// lands at 630 + 67.5 = 697.5. Its vertical centre is 7 + 45.5 = 52.5.
		txtRetour.setPosition(btnRetour.getX()+btnRetour.getWidth()/2 - txtRetour.getWidth()/2, btnRetour.getY()+btnRetour.getHeight()/2 - txtRetour.getHeight()/2);
		txtRetour.setColor(1, 1, 1);
		attachChild(txtRetour);
		
		// Fond Item
		fondItem = new Sprite(126, 144, fondItemTR);
		attachChild(fondItem);
		
		// Item
		item = new Sprite(169, 216, itemTR);
		attachChild(item);
		
		briqueAmelioration = new Sprite[5];
		for(int i = 0; i < 5; i++)
		{
			// Bricks are 32 wide and spaced every 36 px, leaving 4 px gaps. Index 0 starts at x
			// 163 and index 4 at 307.
			briqueAmelioration[i] = new Sprite(i*36+163, 382, briqueAmeliorationTR);
			attachChild(briqueAmelioration[i]);
		}
		
		// The long blank string reserves room for long titles. The colour and starting text are
		// then set, and setTxtTitle replaces the text later.
		txtTitle = new ChangeableText(450, 123, pFont[6], "                                                                               ");
		txtTitle.setText("Maillot Fidji");
		txtTitle.setColor(1, 0, 0);
		attachChild(txtTitle);
		
		txtDescription = new ChangeableTextBox(450, 150, 25, false, pFont[6], "                                                             ");
		txtDescription.setColor(0, 0, 0);
		txtDescription.setText("Améliore la vitesse en vol");
		attachChild(txtDescription);
		
		btnEquiper = new Sprite(448, 247, btnEquiperTR){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown())
				{
					btnEquiperTR.setTexturePosition(428, 85);
					// Same press behaviour as the back button, but the label drops 4 px instead of
					// 5.
					txtEquiper.setPosition(btnEquiper.getX()+btnEquiper.getWidth()/2 - txtEquiper.getWidth()/2, btnEquiper.getY()+btnEquiper.getHeight()/2 - txtEquiper.getHeight()/2 + 4);
				}
				else if(pSceneTouchEvent.isActionUp())
				{
					btnEquiperTR.setTexturePosition(641, 85);
					txtEquiper.setPosition(btnEquiper.getX()+btnEquiper.getWidth()/2 - txtEquiper.getWidth()/2, btnEquiper.getY()+btnEquiper.getHeight()/2 - txtEquiper.getHeight()/2);
					actionBtnEquiper();
				}
				return true;
			}
		};
		registerTouchArea(btnEquiper);
		attachChild(btnEquiper);
		
		txtEquiper = new ChangeableText(0, 1000, pFont[0], "                                                                            ");
		txtEquiper.setText(activity.getString(R.string.text17));
		txtEquiper.setPosition(btnEquiper.getX()+btnEquiper.getWidth()/2 - txtEquiper.getWidth()/2, btnEquiper.getY()+btnEquiper.getHeight()/2 - txtEquiper.getHeight()/2);
		attachChild(txtEquiper);
		
		// This button carries three overlays: the label at 13 px and the price at 40 px below its
		// top, plus a coin. All three must move together on press, release, hide and show.
		btnAmeliorer = new Sprite(448, 328, btnAmeliorerTR){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown())
				{
					btnAmeliorerTR.setTexturePosition(428, 2);
					txtAmeliorer.setPosition(btnAmeliorer.getX()+btnAmeliorer.getWidth()/2 - txtAmeliorer.getWidth()/2, btnAmeliorer.getY()+13+4);
					txtPrixAmelioration.setPosition(btnAmeliorer.getX()+btnAmeliorer.getWidth()/2 - txtPrixAmelioration.getWidth()/2, btnAmeliorer.getY()+40+4);
					// The coin is recomputed after the price so that it uses the price's new
					// position, 7 px to its right and 4 px higher.
					pieceAmeliorer.setPosition(txtPrixAmelioration.getX()+txtPrixAmelioration.getWidth()+7, txtPrixAmelioration.getY()-4);
				}
				else if(pSceneTouchEvent.isActionUp())
				{
					btnAmeliorerTR.setTexturePosition(641, 2);
					txtAmeliorer.setPosition(btnAmeliorer.getX()+btnAmeliorer.getWidth()/2 - txtAmeliorer.getWidth()/2, btnAmeliorer.getY()+13);
					txtPrixAmelioration.setPosition(btnAmeliorer.getX()+btnAmeliorer.getWidth()/2 - txtPrixAmelioration.getWidth()/2, btnAmeliorer.getY()+40);
					pieceAmeliorer.setPosition(txtPrixAmelioration.getX()+txtPrixAmelioration.getWidth()+7, txtPrixAmelioration.getY()-4);
					actionBtnAmeliorer();
				}
				return true;
			}
		};
		registerTouchArea(btnAmeliorer);
		attachChild(btnAmeliorer);
		
		txtAmeliorer = new Text(0, 1000, pFont[1], activity.getString(R.string.text16));
		txtAmeliorer.setPosition(btnAmeliorer.getX()+btnAmeliorer.getWidth()/2 - txtAmeliorer.getWidth()/2, btnAmeliorer.getY()+13);
		attachChild(txtAmeliorer);
		
		txtPrixAmelioration = new ChangeableText(0, 1000, pFont[1], "                                     ");
		txtPrixAmelioration.setText("102");
		// Centres the price horizontally on the button whatever its digit count.
		// setTxtPrixAmelioration repeats this formula after a text change.
		txtPrixAmelioration.setPosition(btnAmeliorer.getX()+btnAmeliorer.getWidth()/2 - txtPrixAmelioration.getWidth()/2, btnAmeliorer.getY()+40);
		attachChild(txtPrixAmelioration);
		
		pieceAmeliorer = new Sprite(0, 1000, pieceTR);
		// With the price at x p and width w, the coin goes to x p + w + 7, just past the last
		// digit.
		pieceAmeliorer.setPosition(txtPrixAmelioration.getX()+txtPrixAmelioration.getWidth()+7, txtPrixAmelioration.getY()-4);
		attachChild(pieceAmeliorer);
		
		// This button spans y 288 to 385, overlapping the Equiper area (247 to 328) and the
		// Ameliorer area (328 to 409). Which group is placed on screen decides what occupies that
		// space.
		btnObtenir = new Sprite(447, 288, btnObtenirTR){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown())
				{
					btnObtenirTR.setTexturePosition(2, 2);
					// Offsets here are 15 and 50 px below the top, since this button is 97 high
					// rather than 81. Pressing adds 4 px.
					txtObtenir.setPosition(btnObtenir.getX()+btnObtenir.getWidth()/2 - txtObtenir.getWidth()/2, btnObtenir.getY()+15+4);
					txtPrixAchat.setPosition(btnObtenir.getX()+btnObtenir.getWidth()/2 - txtPrixAchat.getWidth()/2, btnObtenir.getY()+50+4);
					pieceObtenir.setPosition(txtPrixAchat.getX()+txtPrixAchat.getWidth()+7, txtPrixAchat.getY()-4);
				}
				else if(pSceneTouchEvent.isActionUp())
				{
					btnObtenirTR.setTexturePosition(215, 2);
					txtObtenir.setPosition(btnObtenir.getX()+btnObtenir.getWidth()/2 - txtObtenir.getWidth()/2, btnObtenir.getY()+15);
					txtPrixAchat.setPosition(btnObtenir.getX()+btnObtenir.getWidth()/2 - txtPrixAchat.getWidth()/2, btnObtenir.getY()+50);
					pieceObtenir.setPosition(txtPrixAchat.getX()+txtPrixAchat.getWidth()+7, txtPrixAchat.getY()-4);
					actionBtnObtenir();
				}
				return true;
			}
		};
		registerTouchArea(btnObtenir);
		attachChild(btnObtenir);
		
		txtObtenir = new Text(0, 1000, pFont[1], activity.getString(R.string.text14));
		txtObtenir.setPosition(btnObtenir.getX()+btnObtenir.getWidth()/2 - txtObtenir.getWidth()/2, btnObtenir.getY()+15);
		attachChild(txtObtenir);
		
		// Reserves room for the price text. The first shown value is "25" until setTxtPrixAchat is
		// called.
		txtPrixAchat = new ChangeableText(0, 1000, pFont[1], "                                  ");
		txtPrixAchat.setText("25");
		txtPrixAchat.setPosition(btnObtenir.getX()+btnObtenir.getWidth()/2 - txtPrixAchat.getWidth()/2, btnObtenir.getY()+50);
		attachChild(txtPrixAchat);
		
		pieceObtenir = new Sprite(0, 1000, pieceTR);
		pieceObtenir.setPosition(txtPrixAchat.getX()+txtPrixAchat.getWidth()+7, txtPrixAchat.getY()-4);
		attachChild(pieceObtenir);
	}
	
	/**
	 * Value 1 selects another atlas area and raises the backdrop to y 130. Any other value
	 * restores the area and position used at construction. The region keeps its 252 by 279 size in
	 * both cases.
	 */
	public void setFondItem(int noFond)
	{
		if(noFond == 1)
		{
			fondItemTR.setTexturePosition(616, 369);
			fondItem.setPosition(126, 130);
		}
		else
		{
			fondItemTR.setTexturePosition(339, 369);
			fondItem.setPosition(126, 144);
		}
	}
	
	/**
	 * noBrique must be 0 to 4, or the array access throws. The brick is parked at y 1000, below
	 * the visible screen.
	 */
	public void enleverBrique(int noBrique)
	{
		briqueAmelioration[noBrique].setPosition(0,1000);
	}
	
	public void placerBrique(int noBrique)
	{
		// Uses the same x formula as the constructor, so a brick shown again lands exactly where
		// it started.
		briqueAmelioration[noBrique].setPosition(noBrique*36+163, 382);
	}
	
	/**
	 * Moves both the button and its label off screen. The touch area stays registered, so a later
	 * call to placerBtnEquiper is enough to restore it.
	 */
	public void enleverBtnEquiper()
	{
		btnEquiper.setPosition(0, 1000);
		txtEquiper.setPosition(0, 1000);
	}
	
	public void placerBtnEquiper()
	{
		btnEquiper.setPosition(448, 247);
		// The label is recentred from the button's restored position, because hiding moved it to x
		// 0.
		txtEquiper.setPosition(btnEquiper.getX()+btnEquiper.getWidth()/2 - txtEquiper.getWidth()/2, btnEquiper.getY()+btnEquiper.getHeight()/2 - txtEquiper.getHeight()/2);
	}
	
	/**
	 * Recentres after the change, since the new string's width can differ from the old one.
	 */
	public void setTxtEquiper(String pText)
	{
		txtEquiper.setText(pText);
		txtEquiper.setPosition(btnEquiper.getX()+btnEquiper.getWidth()/2 - txtEquiper.getWidth()/2, btnEquiper.getY()+btnEquiper.getHeight()/2 - txtEquiper.getHeight()/2);
	}
	
	/**
	 * Returns the label's current text, which reflects the last setTxtEquiper call or the resource
	 * string set at construction.
	 */
	public String getTxtEquiper()
	{
		return txtEquiper.getText();
	}
	
	/**
	 * All four elements of the group move off screen together. If one were left behind it would
	 * stay visible without its button.
	 */
	public void enleverBtnAmeliorer()
	{
		btnAmeliorer.setPosition(0, 1000);
		txtAmeliorer.setPosition(0, 1000);
		txtPrixAmelioration.setPosition(0, 1000);
		pieceAmeliorer.setPosition(0, 1000);
	}
	
	/**
	 * Order matters here: the button goes first, the texts are placed from it, and the coin is
	 * placed last from the price's final position.
	 */
	public void placerBtnAmeliorer()
	{
		btnAmeliorer.setPosition(448, 328);
		txtAmeliorer.setPosition(btnAmeliorer.getX()+btnAmeliorer.getWidth()/2 - txtAmeliorer.getWidth()/2, btnAmeliorer.getY()+13);
		txtPrixAmelioration.setPosition(btnAmeliorer.getX()+btnAmeliorer.getWidth()/2 - txtPrixAmelioration.getWidth()/2, btnAmeliorer.getY()+40);
		pieceAmeliorer.setPosition(txtPrixAmelioration.getX()+txtPrixAmelioration.getWidth()+7, txtPrixAmelioration.getY()-4);
	}
	
	/**
	 * Only the price is recentred here. The button and label keep their positions.
	 */
	public void setTxtPrixAmelioration(String pText)
	{
		txtPrixAmelioration.setText(pText);
		txtPrixAmelioration.setPosition(btnAmeliorer.getX()+btnAmeliorer.getWidth()/2 - txtPrixAmelioration.getWidth()/2, btnAmeliorer.getY()+40);
	}
	
	/**
	 * Hides the purchase group the same way the upgrade group is hidden: all four elements go to y
	 * 1000.
	 */
	public void enleverBtnObtenir()
	{
		btnObtenir.setPosition(0, 1000);
		txtObtenir.setPosition(0, 1000);
		txtPrixAchat.setPosition(0, 1000);
		pieceObtenir.setPosition(0, 1000);
	}
	
	/**
	 * Puts the button back at x 447 and y 288, then recomputes the label, price and coin from it
	 * in that order.
	 */
	public void placerBtnObtenir()
	{
		btnObtenir.setPosition(447, 288);
		txtObtenir.setPosition(btnObtenir.getX()+btnObtenir.getWidth()/2 - txtObtenir.getWidth()/2, btnObtenir.getY()+15);
		txtPrixAchat.setPosition(btnObtenir.getX()+btnObtenir.getWidth()/2 - txtPrixAchat.getWidth()/2, btnObtenir.getY()+50);
		pieceObtenir.setPosition(txtPrixAchat.getX()+txtPrixAchat.getWidth()+7, txtPrixAchat.getY()-4);
	}
	
	/**
	 * Recentres the price for its new width using the 50 px offset of this button.
	 */
	public void setTxtPrixAchat(String pText)
	{
		txtPrixAchat.setText(pText);
		txtPrixAchat.setPosition(btnObtenir.getX()+btnObtenir.getWidth()/2 - txtPrixAchat.getWidth()/2, btnObtenir.getY()+50);
	}
	
	/**
	 * No repositioning is needed here, because the title is anchored by its left edge at x 450.
	 */
	public void setTxtTitle(String pText)
	{
		txtTitle.setText(pText);
	}
	
	public void setTxtDescription(String pText)
	{
		txtDescription.setText(pText);
	}
	
	/**
	 * Recomputes the right alignment after the text change. For example, going from 9 to 10 widens
	 * the text, and the x value moves left by that width.
	 */
	public void setTxtNbItems(int nbItems)
	{
		txtNbItemsAcquis.setText(""+nbItems);
		txtNbItemsAcquis.setPosition(panneau.getX() + 30 - txtNbItemsAcquis.getWidth(), panneau.getY() + panneau.getHeight()/2 - txtNbItemsAcquis.getHeight()/2);
	}
	
	/**
	 * Recomputes the right alignment for the new digit count, keeping the right edge at 481.
	 */
	public void setTxtCredits(int cred)
	{
		txtCredits.setText(""+cred);
		txtCredits.setPosition(panneauCredits.getX() + 153 - txtCredits.getWidth(), panneauCredits.getY() + panneauCredits.getHeight()/2 - txtCredits.getHeight()/2);
	}
	
	/**
	 * Accepts values 0 to 35, one branch each. Any other value leaves the current picture
	 * unchanged. Each branch moves the shared region to a new atlas area, resizes it, and sizes
	 * and places the sprite to match.
	 */
	public void setItem(int noItem)
	{
		if(noItem == 0)
		{
			itemTR.setTexturePosition(726, 554);
			// The region's size sets how much of the atlas is sampled, and the sprite's size sets
			// how large it is drawn. Both are set to the same values so the picture is drawn at
			// 1:1.
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 216);
		}
		else if(noItem == 1)
		{
			itemTR.setTexturePosition(746, 878);
			itemTR.setWidth(182);
			itemTR.setHeight(106);
			item.setSize(182, 106);
			item.setPosition(169, 216);
		}
		else if(noItem == 2)
		{
			itemTR.setTexturePosition(188, 720);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 215);
		}
		else if(noItem == 3)
		{
			itemTR.setTexturePosition(792, 300);
			itemTR.setWidth(184);
			itemTR.setHeight(144);
			item.setSize(184, 144);
			// Some taller pictures are raised so their bottom edge stays near y 322. This one is
			// 144 high at y 177, so its bottom is at 321. Case 13 is 142 high at y 180, with its
			// bottom at 322.
			item.setPosition(169, 177);
		}
		else if(noItem == 4)
		{
			itemTR.setTexturePosition(374, 656);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 215);
		}
		else if(noItem == 5)
		{
			itemTR.setTexturePosition(486, 110);
			itemTR.setWidth(190);
			itemTR.setHeight(106);
			item.setSize(190, 106);
			item.setPosition(164, 216);
		}
		else if(noItem == 6)
		{
			itemTR.setTexturePosition(2, 914);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(170, 216);
		}
		else if(noItem == 7)
		{
			itemTR.setTexturePosition(606, 300);
			itemTR.setWidth(184);
			itemTR.setHeight(144);
			item.setSize(184, 144);
			item.setPosition(169, 216);
		}
		else if(noItem == 8)
		{
			itemTR.setTexturePosition(540, 533);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 215);
		}
		else if(noItem == 9)
		{
			itemTR.setTexturePosition(2, 602);
			itemTR.setWidth(164);
			itemTR.setHeight(184);
			item.setSize(164, 184);
			item.setPosition(171, 212);
		}
		else if(noItem == 10)
		{
			itemTR.setTexturePosition(560, 662);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(170, 216);
		}
		else if(noItem == 11)
		{
			itemTR.setTexturePosition(168, 602);
			itemTR.setWidth(184);
			itemTR.setHeight(116);
			item.setSize(184, 116);
			item.setPosition(170, 206);
		}
		else if(noItem == 12)
		{
			itemTR.setTexturePosition(354, 548);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 215);
		}
		else if(noItem == 13)
		{
			itemTR.setTexturePosition(714, 2);
			itemTR.setWidth(190);
			itemTR.setHeight(142);
			item.setSize(190, 142);
			item.setPosition(164, 180);
		}
		else if(noItem == 14)
		{
			itemTR.setTexturePosition(560, 770);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(170, 216);
		}
		else if(noItem == 15)
		{
			itemTR.setTexturePosition(486, 2);
			itemTR.setWidth(226);
			itemTR.setHeight(106);
			item.setSize(226, 106);
			// This 226-wide picture starts at x 126, the same x as the backdrop, rather than at
			// about 169 like the 184-wide ones.
			item.setPosition(126, 216);
		}
		else if(noItem == 16)
		{
			itemTR.setTexturePosition(374, 872);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 215);
		}
		else if(noItem == 17)
		{
			itemTR.setTexturePosition(252, 2);
			itemTR.setWidth(232);
			itemTR.setHeight(158);
			item.setSize(232, 158);
			item.setPosition(142, 217);
		}
		else if(noItem == 18)
		{
			itemTR.setTexturePosition(374, 764);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(168, 215);
		}
		else if(noItem == 19)
		{
			itemTR.setTexturePosition(868, 154);
			itemTR.setWidth(88);
			itemTR.setHeight(142);
			item.setSize(88, 142);
			item.setPosition(213, 186);
		}
		else if(noItem == 20)
		{
			itemTR.setTexturePosition(726, 446);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 216);
		}
		else if(noItem == 21)
		{
			itemTR.setTexturePosition(678, 146);
			itemTR.setWidth(188);
			itemTR.setHeight(152);
			item.setSize(188, 152);
			item.setPosition(165, 170);
		}
		else if(noItem == 22)
		{
			itemTR.setTexturePosition(746, 770);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 215);
		}
		else if(noItem == 23)
		{
			itemTR.setTexturePosition(2, 788);
			itemTR.setWidth(184);
			itemTR.setHeight(124);
			item.setSize(184, 124);
			item.setPosition(169, 197);
		}
		else if(noItem == 24)
		{
			itemTR.setTexturePosition(746, 662);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 215);
		}
		else if(noItem == 25)
		{
			itemTR.setTexturePosition(2, 102);
			itemTR.setWidth(228);
			itemTR.setHeight(160);
			item.setSize(228, 160);
			item.setPosition(126, 162);
		}
		else if(noItem == 26)
		{
			itemTR.setTexturePosition(560, 878);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 215);
		}
		else if(noItem == 27)
		{
			itemTR.setTexturePosition(376, 387);
			itemTR.setWidth(184);
			itemTR.setHeight(144);
			item.setSize(184, 144);
			item.setPosition(169, 216);
		}
		else if(noItem == 28)
		{
			itemTR.setTexturePosition(188, 828);
			itemTR.setWidth(184);
			itemTR.setHeight(106);
			item.setSize(184, 106);
			item.setPosition(169, 215);
		}
		else if(noItem == 29)
		{
			itemTR.setTexturePosition(2, 2);
			itemTR.setWidth(248);
			itemTR.setHeight(98);
			item.setSize(248, 98);
			item.setPosition(134, 228);
		}
		else if(noItem == 30)
		{
			itemTR.setTexturePosition(419, 218);
			itemTR.setWidth(185);
			itemTR.setHeight(167);
			item.setSize(185, 167);
			item.setPosition(167, 216);
		}
		else if(noItem == 31)
		{
			itemTR.setTexturePosition(2, 264);
			itemTR.setWidth(185);
			itemTR.setHeight(167);
			item.setSize(185, 167);
			item.setPosition(167, 216);
		}
		else if(noItem == 32)
		{
			itemTR.setTexturePosition(2, 433);
			itemTR.setWidth(185);
			itemTR.setHeight(167);
			item.setSize(185, 167);
			item.setPosition(167, 216);
		}
		else if(noItem == 33)
		{
			itemTR.setTexturePosition(232, 162);
			itemTR.setWidth(185);
			itemTR.setHeight(215);
			item.setSize(185, 215);
			item.setPosition(167, 168);
		}
		else if(noItem == 34)
		{
			itemTR.setTexturePosition(189, 379);
			itemTR.setWidth(185);
			itemTR.setHeight(167);
			item.setSize(185, 167);
			item.setPosition(167, 216);
		}
		else if(noItem == 35)
		{
			itemTR.setTexturePosition(906, 2);
			itemTR.setWidth(88);
			itemTR.setHeight(150);
			item.setSize(88, 150);
			item.setPosition(205, 200);
		}

		
	}
	
	/**
	 * Sets the acquired count with the same text and alignment formula as setTxtNbItems.
	 */
	public void setTextNbItems(int nbItems)
	{
		txtNbItemsAcquis.setText(""+nbItems);
		txtNbItemsAcquis.setPosition(panneau.getX() + 30 - txtNbItemsAcquis.getWidth(), panneau.getY() + panneau.getHeight()/2 - txtNbItemsAcquis.getHeight()/2);
	}
	
	/**
	 * Sets the credits with the same text and alignment formula as setTxtCredits.
	 */
	public void setTextCredits(int cred)
	{
		txtCredits.setText(""+cred);
		txtCredits.setPosition(panneauCredits.getX() + 153 - txtCredits.getWidth(), panneauCredits.getY() + panneauCredits.getHeight()/2 - txtCredits.getHeight()/2);
	}
	
	/**
	 * Called from the purchase button's release handler. It hands the action to the activity,
	 * which owns the game state these setters display.
	 */
	public void actionBtnObtenir()
	{
		activity.actionBtnObtenir();
	}
	
	public void actionBtnAmeliorer()
	{
		activity.actionBtnAmeliorer();
	}
	
	public void actionBtnEquiper()
	{
		activity.actionBtnEquiper();
	}
	
	/**
	 * Called on release of the back button, after its image and label have been restored.
	 */
	public void quitItemScreen()
	{
		activity.quitItemScreen();
	}
	
}
