/*
 * Builds and drives a heads-up display that shows 36 purchasable items in a horizontally scrolling
 * grid of two rows, with a credit counter, an owned-items counter and a back button. The
 * constructor cuts every texture region from the given atlases, creates all sprites and texts
 * once, and attaches the item sprites to the scroll view's panel; no sprite is created afterwards.
 * The owner then shows or hides each item's decorations through the placer/enlever method pairs,
 * which either move a sprite to its computed grid slot or park it off-screen at (-2000,1000).
 * Touches on an item or on the back button are forwarded to GameActivity, and
 * setTouchAreaBindingEnabled registers or unregisters all item sprites as a group.
 */
package com.dorrinex.spacedogrugby;

import com.dorrinex.andengine.lib.scrollView.HorizontalScrollView;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class ItemsScreen extends HUD {

	/**
	 * Receives every item click and the quit request forwarded by this screen.
	 */
	private GameActivity activity;

	/**
	 * Every sprite whose touch registration setTouchAreaBindingEnabled toggles: item backgrounds,
	 * badges, locks, coins, checks, bars and bricks, but no Text. The back button is not in it, so
	 * it stays registered whatever the binding flag is.
	 */
	private ArrayList<Sprite> list;

	/**
	 * Indexed by item number 0..35, like every per-item array below; levelItems holds the text
	 * drawn beside the lock and prixItems the price drawn beside the coin.
	 */
	private String[] levelItems;
	private String[] prixItems;

	//-------------------- BoutonAccueil ---------------------------
	private TextureRegion btnRetourTR, flecheGaucheTR, flecheDroiteTR;
	
	//------------------ Bars ---------------------------------------
	private TextureRegion barScrollTR, conteneurScrollTR;
	
	
	
	//----------------------- Photos ----------------------------------
	private TextureRegion fondEcranTR, panneauTR, panneauCreditsTR, maisonTR;
	
	//----------------------- Items ----------------------------------
	private TextureRegion[] fondItemTR;
	private TextureRegion imgNewTR, lockTR, pieceTR, briqueAmeliorationTR, checkTR,barAmeliorationTR;
	
	private Sprite fondEcran, maison;
	
	private Sprite panneau;
	private ChangeableText txtNbItemsAcquis;
	private Text txtNbItemsTotal;
	
	private Sprite panneauCredits;
	private ChangeableText txtCredits;
	
	private Sprite btnRetour;
	private Text txtRetour;
	
	private Sprite flecheGauche, flecheDroite;
	private HorizontalScrollView scroll;
	
	private Sprite[] fondItem, imgNew, lock, piece, check, barAmelioration;
	/**
	 * Five upgrade bricks per item, laid left to right over that item's upgrade bar.
	 */
	private Sprite[][] briqueAmelioration;
	private Text[] txtCreditsItems, txtLevel;

	public ItemsScreen(GameActivity activity,
						BitmapTextureAtlas pTexture1,
						BitmapTextureAtlas pTexture2,
						BitmapTextureAtlas pTexture3,
						BitmapTextureAtlas pTextureEcran,
						Font[] fonts)
	{
		this.activity = activity;
		
		list = new ArrayList<Sprite>();
		
		// Runs while list is still empty, so this call only sets the inherited flag to false; list
		// must already be created here because the override walks it.
		setTouchAreaBindingEnabled(false);
		
		// The two items of each grid column share one string (2k and 2k+1), and the first column
		// (items 0 and 1) shows an empty string.
		levelItems = new String[36];
		levelItems[0] = "";
		levelItems[1] = "";
		levelItems[2] = activity.getString(R.string.text1302);
		levelItems[3] = activity.getString(R.string.text1302);
		levelItems[4] = activity.getString(R.string.text1303);
		levelItems[5] = activity.getString(R.string.text1303);
		levelItems[6] = activity.getString(R.string.text1304);
		levelItems[7] = activity.getString(R.string.text1304);
		levelItems[8] = activity.getString(R.string.text1305);
		levelItems[9] = activity.getString(R.string.text1305);
		levelItems[10] = activity.getString(R.string.text1306);
		levelItems[11] = activity.getString(R.string.text1306);
		levelItems[12] = activity.getString(R.string.text1307);
		levelItems[13] = activity.getString(R.string.text1307);
		levelItems[14] = activity.getString(R.string.text1308);
		levelItems[15] = activity.getString(R.string.text1308);
		levelItems[16] = activity.getString(R.string.text1309);
		levelItems[17] = activity.getString(R.string.text1309);
		levelItems[18] = activity.getString(R.string.text13010);
		levelItems[19] = activity.getString(R.string.text13010);
		levelItems[20] = activity.getString(R.string.text13011);
		levelItems[21] = activity.getString(R.string.text13011);
		levelItems[22] = activity.getString(R.string.text13012);
		levelItems[23] = activity.getString(R.string.text13012);
		levelItems[24] = activity.getString(R.string.text13013);
		levelItems[25] = activity.getString(R.string.text13013);
		levelItems[26] = activity.getString(R.string.text13014);
		levelItems[27] = activity.getString(R.string.text13014);
		levelItems[28] = activity.getString(R.string.text13015);
		levelItems[29] = activity.getString(R.string.text13015);
		levelItems[30] = activity.getString(R.string.text13016);
		levelItems[31] = activity.getString(R.string.text13016);
		levelItems[32] = activity.getString(R.string.text13017);
		levelItems[33] = activity.getString(R.string.text13017);
		levelItems[34] = activity.getString(R.string.text13018);
		levelItems[35] = activity.getString(R.string.text13018);
		
		prixItems = new String[36];
		prixItems[0] = activity.getString(R.integer.prixFidji);
		prixItems[1] = activity.getString(R.integer.prixCasque);
		prixItems[2] = activity.getString(R.integer.prixSamoa);
		prixItems[3] = activity.getString(R.integer.prixBiere);
		prixItems[4] = activity.getString(R.integer.prixJapon);
		prixItems[5] = activity.getString(R.integer.prixPetard);
		prixItems[6] = activity.getString(R.integer.prixUSA);
		prixItems[7] = activity.getString(R.integer.prixServiette);
		prixItems[8] = activity.getString(R.integer.prixItalie);
		prixItems[9] = activity.getString(R.integer.prixNuage);
		prixItems[10] = activity.getString(R.integer.prixCanada);
		prixItems[11] = activity.getString(R.integer.prixBandeau);
		prixItems[12] = activity.getString(R.integer.prixPaysDeGalles);
		prixItems[13] = activity.getString(R.integer.prixBallonTruque);
		prixItems[14] = activity.getString(R.integer.prixArgentine);
		prixItems[15] = activity.getString(R.integer.prixCassoulet);
		prixItems[16] = activity.getString(R.integer.prixEcosse);
		prixItems[17] = activity.getString(R.integer.prixBrancard);
		prixItems[18] = activity.getString(R.integer.prixAngleterre);
		prixItems[19] = activity.getString(R.integer.prixSuperPoule);
		prixItems[20] = activity.getString(R.integer.prixIrlande);
		prixItems[21] = activity.getString(R.integer.prixMain);
		prixItems[22] = activity.getString(R.integer.prixFrance);
		prixItems[23] = activity.getString(R.integer.prixTouffe);
		prixItems[24] = activity.getString(R.integer.prixAustralie);
		prixItems[25] = activity.getString(R.integer.prixSuperBallonTruque);
		prixItems[26] = activity.getString(R.integer.prixAfrique);
		prixItems[27] = activity.getString(R.integer.prixTapis);
		prixItems[28] = activity.getString(R.integer.prixNouvelleZelande);
		prixItems[29] = activity.getString(R.integer.prixRugbyman);
		prixItems[30] = activity.getString(R.integer.prixRasta);
		prixItems[31] = activity.getString(R.integer.prixSlip);
		prixItems[32] = activity.getString(R.integer.prixLeopard);
		prixItems[33] = activity.getString(R.integer.prixTonneau);
		prixItems[34] = activity.getString(R.integer.prixPoids);
		prixItems[35] = activity.getString(R.integer.prixArbitre);
		
		// The back button's released frame sits at y = 104+21 = 125 in the atlas; the touch
		// handler switches this same region between y 125 and the pressed frame at y 20.
		btnRetourTR = TextureRegionFactory.extractFromTexture(pTexture1,
				 2, 104 + 21,
				 135, 91, true);
		
		flecheGaucheTR = TextureRegionFactory.extractFromTexture(pTexture1,
				 1002, 2,
				 18, 248, true);

		flecheDroiteTR = TextureRegionFactory.extractFromTexture(pTexture1,
				 969, 34,
				 18, 248, true);
		
		barScrollTR = TextureRegionFactory.extractFromTexture(pTexture1,
				 2, 113,
				 299, 10, true);
		
		conteneurScrollTR = TextureRegionFactory.extractFromTexture(pTexture1,
				 2, 2,
				 527, 16, true);
		
		// The 718x480 background region is stretched to 800x480 when the sprite is built below.
		fondEcranTR = TextureRegionFactory.extractFromTexture(pTextureEcran,
				 0, 0,
				 718, 480, true);
		
		panneauTR = TextureRegionFactory.extractFromTexture(pTexture1,
				 207, 882,
				 79, 42, true);
		
		panneauCreditsTR = TextureRegionFactory.extractFromTexture(pTexture1,
				 763, 284,
				 208, 69, true);
		
		maisonTR = TextureRegionFactory.extractFromTexture(pTexture2,
				 754, 168,
				 91, 93, true);
		
		// Regions 0..29 are 123x151 cards, while 30..35 are only 128 high; the layout loop pushes
		// those six down by the 23-pixel difference so every card in a row ends at the same bottom
		// edge.
		fondItemTR = new TextureRegion[36];
		fondItemTR[0] = TextureRegionFactory.extractFromTexture(pTexture2,
				 252, 721,
				 123, 151, true);
		fondItemTR[1] = TextureRegionFactory.extractFromTexture(pTexture2,
				 127, 231,
				 123, 151, true);
		
		fondItemTR[2] = TextureRegionFactory.extractFromTexture(pTexture2,
				 627, 321,
				 123, 151, true);
		fondItemTR[3] = TextureRegionFactory.extractFromTexture(pTexture2,
				 2, 384,
				 123, 151, true);
		
		fondItemTR[4] = TextureRegionFactory.extractFromTexture(pTexture2,
				 502, 474,
				 123, 151, true);
		fondItemTR[5] = TextureRegionFactory.extractFromTexture(pTexture2,
				 877, 568,
				 123, 151, true);
		
		fondItemTR[6] = TextureRegionFactory.extractFromTexture(pTexture2,
				 377, 321,
				 123, 151, true);
		fondItemTR[7] = TextureRegionFactory.extractFromTexture(pTexture2,
				 127, 537,
				 123, 151, true);
		
		fondItemTR[8] = TextureRegionFactory.extractFromTexture(pTexture2,
				 627, 474,
				 123, 151, true);
		fondItemTR[9] = TextureRegionFactory.extractFromTexture(pTexture2,
				 877, 415,
				 123, 151, true);
		
		fondItemTR[10] = TextureRegionFactory.extractFromTexture(pTexture2,
				 379, 168,
				 123, 151, true);
		fondItemTR[11] = TextureRegionFactory.extractFromTexture(pTexture2,
				 127, 384,
				 123, 151, true);
		
		fondItemTR[12] = TextureRegionFactory.extractFromTexture(pTexture2,
				 847, 262,
				 123, 151, true);
		fondItemTR[13] = TextureRegionFactory.extractFromTexture(pTexture2,
				 2, 690,
				 123, 151, true);
		
		fondItemTR[14] = TextureRegionFactory.extractFromTexture(pTexture2,
				 629, 168,
				 123, 151, true);
		fondItemTR[15] = TextureRegionFactory.extractFromTexture(pTexture2,
				 2, 231,
				 123, 151, true);
		
		fondItemTR[16] = TextureRegionFactory.extractFromTexture(pTexture2,
				 502, 321,
				 123, 151, true);
		fondItemTR[17] = TextureRegionFactory.extractFromTexture(pTexture2,
				 252, 254,
				 123, 151, true);
		
		fondItemTR[18] = TextureRegionFactory.extractFromTexture(pTexture2,
				 377, 721,
				 123, 151, true);
		fondItemTR[19] = TextureRegionFactory.extractFromTexture(pTexture2,
				 252, 407,
				 123, 151, true);
		
		fondItemTR[20] = TextureRegionFactory.extractFromTexture(pTexture2,
				 252, 560,
				 123, 151, true);
		fondItemTR[21] = TextureRegionFactory.extractFromTexture(pTexture2,
				 127, 843,
				 123, 151, true);
		
		fondItemTR[22] = TextureRegionFactory.extractFromTexture(pTexture2,
				 377, 474,
				 123, 151, true);
		fondItemTR[23] = TextureRegionFactory.extractFromTexture(pTexture2,
				 254, 101,
				 123, 151, true);
		
		fondItemTR[24] = TextureRegionFactory.extractFromTexture(pTexture2,
				 504, 168,
				 123, 151, true);
		fondItemTR[25] = TextureRegionFactory.extractFromTexture(pTexture2,
				 752, 568,
				 123, 151, true);
		
		fondItemTR[26] = TextureRegionFactory.extractFromTexture(pTexture2,
				 2, 537,
				 123, 151, true);
		fondItemTR[27] = TextureRegionFactory.extractFromTexture(pTexture2,
				 127, 690,
				 123, 151, true);
		
		fondItemTR[28] = TextureRegionFactory.extractFromTexture(pTexture2,
				 2, 843,
				 123, 151, true);
		fondItemTR[29] = TextureRegionFactory.extractFromTexture(pTexture2,
				 752, 415,
				 123, 151, true);
		
		fondItemTR[30] = TextureRegionFactory.extractFromTexture(pTexture2,
				 252, 874,
				 123, 128, true);
		fondItemTR[31] = TextureRegionFactory.extractFromTexture(pTexture2,
				 2, 101,
				 123, 128, true);
		
		fondItemTR[32] = TextureRegionFactory.extractFromTexture(pTexture2,
				 128, 101,
				 123, 128, true);
		fondItemTR[33] = TextureRegionFactory.extractFromTexture(pTexture2,
				 854, 2,
				 123, 128, true);
		
		fondItemTR[34] = TextureRegionFactory.extractFromTexture(pTexture2,
				 377, 874,
				 123, 128, true);
		fondItemTR[35] = TextureRegionFactory.extractFromTexture(pTexture2,
				 854, 132,
				 123, 128, true);
		
		imgNewTR = TextureRegionFactory.extractFromTexture(pTexture2,
				 754, 317,
				 60, 57, true);	
		
		lockTR = TextureRegionFactory.extractFromTexture(pTexture2,
				 1003, 24,
				 14, 17, true);
		
		pieceTR = TextureRegionFactory.extractFromTexture(pTexture2,
				 980, 24,
				 21, 20, true);
		
		briqueAmeliorationTR = TextureRegionFactory.extractFromTexture(pTexture2,
				 980, 46,
				 20, 13, true);
		
		
		checkTR = TextureRegionFactory.extractFromTexture(pTexture2,
				 754, 263,
				 64, 52, true);
		
		barAmeliorationTR = TextureRegionFactory.extractFromTexture(pTexture2,
				 2, 996,
				 109, 13, true);
		
		//----------------------- fond d'écran ----------------------------------		
		fondEcran = new Sprite(0, 0, fondEcranTR);
		fondEcran.setSize(800, 480);
		attachChild(fondEcran);
		
		//----------------------- maison ----------------------------------		
		maison = new Sprite(40, 6, maisonTR);
		attachChild(maison);
		
		//----------------------- panneau nombre d'items ----------------------------------		
		panneau = new Sprite(193, 45, panneauTR);
		attachChild(panneau);
		// The initial text "00" sizes the ChangeableText's character buffer, so the owned count
		// can show up to two digits (the total is 36). Its x puts the right edge of the number 30
		// px into the sign, so the count grows leftward.
		txtNbItemsAcquis = new ChangeableText(0, 1000,fonts[1], "00");
		txtNbItemsAcquis.setPosition(panneau.getX()+30-txtNbItemsAcquis.getWidth(),
				panneau.getY()+panneau.getHeight()/2-txtNbItemsAcquis.getHeight()/2);
		attachChild(txtNbItemsAcquis);
		// The fixed total starts 46 px into the sign, to the right of the right-aligned owned
		// count.
		txtNbItemsTotal = new Text(0, 1000,fonts[1], "36");
		txtNbItemsTotal.setPosition(panneau.getX()+46,
				panneau.getY()+panneau.getHeight()/2-txtNbItemsTotal.getHeight()/2);
		attachChild(txtNbItemsTotal);
		
		//----------------------- panneau crédits ----------------------------------		
		panneauCredits = new Sprite(328, 28, panneauCreditsTR);
		attachChild(panneauCredits);
		// The ten-character placeholder sets the buffer size, which fits any non-negative int; it
		// is then replaced with "0" before aligning so the right edge lands 153 px into the
		// credits panel.
		txtCredits = new ChangeableText(0, 1000,fonts[0], "0000000000");
		txtCredits.setText("0");
		txtCredits.setPosition(panneauCredits.getX()+153-txtCredits.getWidth(),
				panneauCredits.getY()+panneauCredits.getHeight()/2-txtCredits.getHeight()/2);
		attachChild(txtCredits);
		
		//----------------------- bouton retour ----------------------------------		
		btnRetour = new Sprite(630, 7, btnRetourTR) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Pressing swaps to the pressed frame and drops the label 5 px; releasing restores
				// both and then asks the activity to leave this screen.
				if (pSceneTouchEvent.isActionDown()) {
					btnRetourTR.setTexturePosition(2, 20);
					txtRetour.setPosition(btnRetour.getX()+btnRetour.getWidth()/2-txtRetour.getWidth()/2,
							btnRetour.getY()+btnRetour.getHeight()/2-txtRetour.getHeight()/2+5);
				} else if (pSceneTouchEvent.isActionUp()) {
					btnRetourTR.setTexturePosition(2, 104+21);
					txtRetour.setPosition(btnRetour.getX()+btnRetour.getWidth()/2-txtRetour.getWidth()/2,
							btnRetour.getY()+btnRetour.getHeight()/2-txtRetour.getHeight()/2);
					quitItemsScreen();
				}
				// Returns true for every action so the touch is consumed by the button.
				return true;
			}
		};
		// Registered directly, not through list, so disabling touch-area binding does not
		// unregister the back button.
		registerTouchArea(btnRetour);
		attachChild(btnRetour);
		txtRetour = new Text(0, 1000, fonts[1],
				activity.getString(R.string.text151));
		txtRetour.setPosition(btnRetour.getX()+btnRetour.getWidth()/2-txtRetour.getWidth()/2,
				btnRetour.getY()+btnRetour.getHeight()/2-txtRetour.getHeight()/2);
		txtRetour.setColor(1, 1, 1);
		attachChild(txtRetour);
		
		//----------------------- fleches ----------------------------------		
		flecheGauche = new Sprite(60, 156, flecheGaucheTR);		
		attachChild(flecheGauche);
		flecheDroite = new Sprite(726, 156, flecheDroiteTR);
		attachChild(flecheDroite);
		
		
		// The view covers x 129..681 and y 102..431; at 139 px per column about four of the 18
		// columns fit in its 552 px width. As scene touch listener it gets raw touches to drive
		// scrolling.
		scroll = new HorizontalScrollView(129, 102, 552, 329,	this,
				   activity.getRatio(), conteneurScrollTR, barScrollTR);
		this.setOnSceneTouchListener(scroll);
		attachChild(scroll);
		
		// ------------------------ Fonds items ------------------------------
		fondItem = new Sprite[36];
		
		// ------------------------ ImgNew ------------------------------
		imgNew = new Sprite[36];
		
		// ------------------------ Lock ------------------------------
		lock = new Sprite[36];
		
		// ------------------------ Piece ------------------------------
		piece = new Sprite[36];
		
		// ------------------------ Check ------------------------------
		check = new Sprite[36];
		
		// ------------------------ BarAmelioration ------------------------------
		barAmelioration = new Sprite[36];
		
		// ------------------------ BriqueAmelioration ------------------------------
		briqueAmelioration = new Sprite[36][5];
		
		// ------------------------ TxtCreditsItems ------------------------------
		txtCreditsItems = new Text[36];
		
		// ------------------------ TxtLevel ------------------------------
		txtLevel = new Text[36];
		
		// Even indices go in the top row and odd ones in the bottom row, 151 px lower, both in
		// column i/2 (139 px per column: a 123 px card plus a 16 px gap). Example: i = 7 lands in
		// column 3, at scroll x + 417 and scroll y + 151.
		for (int i = 0;i<36;i++) {
			// Copied into an effectively final local so each anonymous card handler reports its
			// own index rather than the loop variable.
			final int itemIndex = i;
			fondItem[i] = new Sprite(-1000, 2000, fondItemTR[i]) {
				@Override
				public boolean onAreaTouched(
						TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Acts only on release: calls initScroll on the scroll view, then passes the
					// item number to the activity.
					if (pSceneTouchEvent.isActionUp()) {
						scroll.initScroll();
						clickButtonItemsScreen(itemIndex);
					}
					return true;
				}
			};
			// Items 30, 32 and 34 use the shorter 128 px regions and are moved down 23 px; the
			// badge, lock, coin and check are not shifted with them.
			if (i % 2 == 0) {
				if (i == 30 || i == 32 || i == 34)
					fondItem[i].setPosition(scroll.getX()+(i/2)*139, scroll.getY()+23);
				else
					fondItem[i].setPosition(scroll.getX()+(i/2)*139, scroll.getY());
				
				imgNew[i] = new Sprite(scroll.getX()+(i/2)*139,scroll.getY()+24,imgNewTR);
				lock[i] = new Sprite(scroll.getX()+28+(i/2)*139,scroll.getY()+106, lockTR);
				piece[i] = new Sprite(scroll.getX()+87+(i/2)*139,scroll.getY()+105,pieceTR);
				check[i] = new Sprite(scroll.getX()+(i/2)*139,scroll.getY(),checkTR);
				// Top-row items get their upgrade bar parked off-screen; only bottom-row items
				// ever show one.
				barAmelioration[i] = new Sprite(-2000,1000,barAmeliorationTR);
			}
			else {
				if (i == 31 || i == 33 || i == 35)
					fondItem[i].setPosition(scroll.getX()+((i-1)/2)*139, scroll.getY()+151+23);
				else
					fondItem[i].setPosition(scroll.getX()+((i-1)/2)*139, scroll.getY()+151);
			
				imgNew[i] = new Sprite(scroll.getX()+((i-1)/2)*139,scroll.getY()+151+24,imgNewTR);
				lock[i] = new Sprite(scroll.getX()+28+((i-1)/2)*139,scroll.getY()+151+106, lockTR);
				piece[i] = new Sprite(scroll.getX()+87+((i-1)/2)*139,scroll.getY()+151+105,pieceTR);
				check[i] = new Sprite(scroll.getX()+((i-1)/2)*139,scroll.getY()+151,checkTR);
				// The bar starts 7 px into the card and 109 px below the bottom row's top, just
				// under the lock and coin line.
				barAmelioration[i] = new Sprite(scroll.getX()+7+((i-1)/2)*139,scroll.getY()+151+109,barAmeliorationTR);
			}
				
			txtCreditsItems[i] = new Text(-1000,2000,fonts[1],prixItems[i]);				
			// Right-aligns the price so it ends 3 px left of the coin, whatever its width.
			txtCreditsItems[i].setPosition(piece[i].getX()-txtCreditsItems[i].getWidth()-3,
					piece[i].getY()-1);
			
			txtLevel[i] = new Text(-1000,2000,fonts[1],levelItems[i]);
			// The level text is drawn in red, with components 237, 28, 36 scaled to the 0..1 range
			// the engine expects.
			txtLevel[i].setColor(237/255f,  28/255f,  36/255f);
			// Placed 4 px right of the lock and 2 px higher.
			txtLevel[i].setPosition(lock[i].getX()+lock[i].getWidth()+4,lock[i].getY()-2);
			
			// Each sprite goes both into list, for touch registration, and onto the scroll panel,
			// so it moves with the scroll; the two texts go only onto the panel.
			list.add(fondItem[i]);
			scroll.attachEntityOnPanel(fondItem[i]);
			list.add(imgNew[i]);
			scroll.attachEntityOnPanel(imgNew[i]);
			list.add(lock[i]);
			scroll.attachEntityOnPanel(lock[i]);
			list.add(piece[i]);
			scroll.attachEntityOnPanel(piece[i]);
			list.add(check[i]);
			scroll.attachEntityOnPanel(check[i]);
			scroll.attachEntityOnPanel(txtCreditsItems[i]);
			scroll.attachEntityOnPanel(txtLevel[i]);
			list.add(barAmelioration[i]);
			scroll.attachEntityOnPanel(barAmelioration[i]);
		}
		
		// Bricks follow the same parity rule as the bars: top-row items park all five, bottom-row
		// items get them at a 22 px step. Example: i = 5 puts brick 0 at scroll x + 285 and brick
		// 4 at scroll x + 373, and the 20 px bricks end 1 px before the 109 px bar does.
		for (int i = 0;i<36;i++) {
			for (int j = 0; j < 5;j++) {
				if (i % 2 == 0)
					briqueAmelioration[i][j] = new Sprite(-2000,1000,briqueAmeliorationTR);
				else
					briqueAmelioration[i][j] = new Sprite(scroll.getX()+7+j*22+((i-1)/2)*139,scroll.getY()+151+109, briqueAmeliorationTR);
				
				list.add(briqueAmelioration[i][j]);
				scroll.attachEntityOnPanel(briqueAmelioration[i][j]);
			}
		}
	}
	
	/**
	 * Recomputes brick j's slot for item i with the same formula as the constructor, so for even i
	 * this parks the brick instead of showing it; i must be 0..35 and j 0..4.
	 */
	public void placerBriqueAmelioration(int i,int j) {
		if (i % 2 == 0)
			briqueAmelioration[i][j].setPosition(-2000,1000);
		else
			briqueAmelioration[i][j].setPosition(scroll.getX()+7+j*22+((i-1)/2)*139,scroll.getY()+151+109);			
	}
	
	/**
	 * Hides a brick by parking it at the shared off-screen spot; the sprite stays attached and
	 * registered.
	 */
	public void enleverBriqueAmelioration(int i,int j) {
		briqueAmelioration[i][j].setPosition(-2000,1000);	
	}
	
	/**
	 * Uses the lock's current position, so if that lock is parked the text lands beside it
	 * off-screen too; call placerLock first to show both.
	 */
	public void placerTxtLevel(int i) {
		txtLevel[i].setPosition(lock[i].getX()+lock[i].getWidth()+4,lock[i].getY()-2);
	}
	
	public void enleverTxtLevel(int i) {
		txtLevel[i].setPosition(-2000,1000);
	}
	
	/**
	 * Like placerTxtLevel, this follows the coin's current position, so placerPiece should run
	 * first; the right alignment repeats the constructor's 3 px gap.
	 */
	public void placerTxtCreditsItems(int i) {
		txtCreditsItems[i].setPosition(piece[i].getX()-txtCreditsItems[i].getWidth()-3,
				piece[i].getY()-1);
	}
	
	public void enleverTxtCreditsItems(int i) {
		txtCreditsItems[i].setPosition(-2000,1000);
	}
	
	/**
	 * For even i this parks the bar, matching the constructor, so top-row items never show an
	 * upgrade bar.
	 */
	public void placerBarAmelioration(int i) {
		if (i % 2 == 0)
			barAmelioration[i].setPosition(-2000,1000);
		else
			barAmelioration[i].setPosition(scroll.getX()+7+((i-1)/2)*139,scroll.getY()+151+109);		
	}
	
	public void enleverBarAmelioration(int i) {
		barAmelioration[i].setPosition(-2000,1000);		
	}
	
	/**
	 * The check overlays the card's top-left corner; it ignores the 23 px shift of items 30..35.
	 */
	public void placerCheck(int i) {
		if (i % 2 == 0)
			check[i].setPosition(scroll.getX()+(i/2)*139,scroll.getY());
		else
			check[i].setPosition(scroll.getX()+((i-1)/2)*139,scroll.getY()+151);			
	}
	
	public void enleverCheck(int i) {
		check[i].setPosition(-2000,1000);	
	}
	
	/**
	 * The coin sits 87 px into the card and 105 px below its row's top.
	 */
	public void placerPiece(int i) {
		if (i % 2 == 0)
			piece[i].setPosition(scroll.getX()+87+(i/2)*139,scroll.getY()+105);
		else
			piece[i].setPosition(scroll.getX()+87+((i-1)/2)*139,scroll.getY()+151+105);			
	}
	
	public void enleverPiece(int i) {
		piece[i].setPosition(-2000,1000);	
	}
	
	/**
	 * The lock sits 28 px into the card and 106 px below its row's top, one pixel lower than the
	 * coin.
	 */
	public void placerLock(int i) {
		if (i % 2 == 0)
			lock[i].setPosition(scroll.getX()+28+(i/2)*139,scroll.getY()+106);
		else
			lock[i].setPosition(scroll.getX()+28+((i-1)/2)*139,scroll.getY()+151+106);			
	}
	
	public void enleverLock(int i) {
		lock[i].setPosition(-2000,1000);	
	}
	
	/**
	 * The new badge sits at the card's left edge, 24 px below its row's top.
	 */
	public void placerImgNew(int i) {
		if (i % 2 == 0)
			imgNew[i].setPosition(scroll.getX()+(i/2)*139,scroll.getY()+24);
		else
			imgNew[i].setPosition(scroll.getX()+((i-1)/2)*139,scroll.getY()+151+24);			
	}
	
	public void enleverImgNew(int i) {
		imgNew[i].setPosition(-2000,1000);	
	}
	
	/**
	 * Re-aligns after every change because the text width changes, e.g. from "9" to "12", keeping
	 * the right edge 30 px into the sign; values over two digits exceed the buffer set by "00".
	 */
	public void setTextNbItems(int nbItems) {
		txtNbItemsAcquis.setText(nbItems+"");
		txtNbItemsAcquis.setPosition(panneau.getX()+30-txtNbItemsAcquis.getWidth(),
				panneau.getY()+panneau.getHeight()/2-txtNbItemsAcquis.getHeight()/2);
	}
	
	/**
	 * Same right-alignment rule as the constructor: the number's right edge stays 153 px into the
	 * credits panel as digits are added.
	 */
	public void setTextCredits(int cred) {
		txtCredits.setText(cred+"");
		txtCredits.setPosition(panneauCredits.getX()+153-txtCredits.getWidth(),
				panneauCredits.getY()+panneauCredits.getHeight()/2-txtCredits.getHeight()/2);
	}
	
	/**
	 * Besides the inherited binding flag, this registers or unregisters every sprite in list as a
	 * touch area, so enabling it is what makes the item cards clickable after construction.
	 */
	@Override
	public void setTouchAreaBindingEnabled(boolean pTouchAreaBindingEnabled) {
		 super.setTouchAreaBindingEnabled(pTouchAreaBindingEnabled);
		 if (pTouchAreaBindingEnabled == true) {
			 for (int i=0; i<list.size(); i++)
	 		 	registerTouchArea(list.get(i));
		 } else {
			 for (int i=0; i<list.size(); i++)
	 		 	unregisterTouchArea(list.get(i));
		 }
	}
	
	/**
	 * Passes the clicked item number (0..35) to the activity unchanged.
	 */
	public void clickButtonItemsScreen(int noItem) {
		activity.clickButtonItemsScreen(noItem);
	}

	public void quitItemsScreen() {
		activity.quitItemsScreen();
	}

}
