/*
 * Builds a HUD listing 25 challenges in a horizontal scroll view, with a header showing the
 * completed count, the credits and a back button. The constructor cuts texture regions from two
 * atlases, fills each challenge's credit value and description, lays out the header, then creates
 * nine entities per challenge at fixed offsets from that challenge's panel. After that, callers
 * update the screen through the public methods. Result and credit texts are set again and
 * re-aligned, and per-challenge elements are shown or hidden by moving them between their panel
 * offset and the off-screen point (-1000, 2000). Releasing the back button hands control to
 * GameActivity.
 */
package com.dorrinex.spacedogrugby;

import com.dorrinex.andengine.lib.scrollView.HorizontalScrollView;
import com.dorrinex.andengine.lib.textBox.TextBox;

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

public class AchievementsScreen extends HUD {

	private GameActivity activity;

	/**
	 * Holds only the 25 challenge panels, which are exactly the entities the
	 * setTouchAreaBindingEnabled override registers or unregisters as touch areas.
	 */
	private ArrayList<Sprite> list;

	private TextureRegion btnRetourTR, flecheGaucheTR, flecheDroiteTR, barScrollTR, conteneurScrollTR, fondEcranTR, iconCoupeTR,
			panneauTR, panneauCreditsTR, coupeTR, coupeGagneTR, panneauDefisTR, jaugeDefisTR, piecedefisTR, pieceGagneDefisTR;

	/**
	 * Credits each challenge awards, indexed like the panels and shown as text in txtCreditsDefis.
	 */
	private int[] valeurDefis;
	private String[] descriptionDefis;

	private Sprite fondEcran, iconCoupe, panneau;
	private ChangeableText txtNbDefisRealise;
	private Text txtNbDefisTotal;

	private Sprite panneauCredits;
	private ChangeableText txtCredits;

	private Sprite btnRetour;
	private Text txtRetour;

	private Sprite flecheGauche, flecheDroite;
	private HorizontalScrollView scroll;

	private Sprite[] panneauDefis;
	private TextBox[] txtDefis;
	private Sprite[] jaugeDefis, piecedefis;
	private Text[] txtCreditsDefis;
	private Sprite[] pieceGagneDefis;
	private Sprite[] coupe, coupeGagne;
	private ChangeableText[] txtResultDefis;

	public AchievementsScreen(GameActivity activity, BitmapTextureAtlas pTexture, BitmapTextureAtlas pTextureEcran, Font[] pFont) {
		super();
		this.activity = activity;
		this.list = new ArrayList<Sprite>();

		// Must come after list is assigned, because the override below walks list and would hit
		// null otherwise. Since list is still empty here, the call only reaches super.
		this.setTouchAreaBindingEnabled(false);

		// Each region is a fixed pixel rectangle (x, y, width, height) of an atlas. btnRetourTR is
		// later moved inside its atlas to show the pressed state.
		btnRetourTR = TextureRegionFactory.extractFromTexture(pTexture, 2, 125, 135, 91, true);
		flecheGaucheTR = TextureRegionFactory.extractFromTexture(pTexture, 1002, 2, 18, 248, true);
		flecheDroiteTR = TextureRegionFactory.extractFromTexture(pTexture, 969, 34, 18, 248, true);
		barScrollTR = TextureRegionFactory.extractFromTexture(pTexture, 2, 113, 299, 10, true);
		conteneurScrollTR = TextureRegionFactory.extractFromTexture(pTexture, 2, 2, 527, 16, true);
		fondEcranTR = TextureRegionFactory.extractFromTexture(pTextureEcran, 0, 0, 718, 480, true);
		iconCoupeTR = TextureRegionFactory.extractFromTexture(pTexture, 329, 882, 102, 96, true);
		panneauTR = TextureRegionFactory.extractFromTexture(pTexture, 207, 882, 79, 42, true);
		panneauCreditsTR = TextureRegionFactory.extractFromTexture(pTexture, 763, 284, 208, 69, true);
		coupeTR = TextureRegionFactory.extractFromTexture(pTexture, 143, 882, 62, 64, true);
		coupeGagneTR = TextureRegionFactory.extractFromTexture(pTexture, 516, 882, 67, 77, true);
		panneauDefisTR = TextureRegionFactory.extractFromTexture(pTexture, 2, 662, 139, 285, true);
		jaugeDefisTR = TextureRegionFactory.extractFromTexture(pTexture, 207, 926, 107, 14, true);
		piecedefisTR = TextureRegionFactory.extractFromTexture(pTexture, 969, 2, 31, 30, true);
		pieceGagneDefisTR = TextureRegionFactory.extractFromTexture(pTexture, 139, 71, 81, 35, true);

		valeurDefis = new int[25];

		// Five groups of five, each doubling through 1, 2, 4, 8 and 16, so the challenges in one
		// group are worth 31 credits together.
		valeurDefis[0] = 1;
		valeurDefis[1] = 2;
		valeurDefis[2] = 4;
		valeurDefis[3] = 8;
		valeurDefis[4] = 16;
		valeurDefis[5] = 1;
		valeurDefis[6] = 2;
		valeurDefis[7] = 4;
		valeurDefis[8] = 8;
		valeurDefis[9] = 16;
		valeurDefis[10] = 1;
		valeurDefis[11] = 2;
		valeurDefis[12] = 4;
		valeurDefis[13] = 8;
		valeurDefis[14] = 16;
		valeurDefis[15] = 1;
		valeurDefis[16] = 2;
		valeurDefis[17] = 4;
		valeurDefis[18] = 8;
		valeurDefis[19] = 16;
		valeurDefis[20] = 1;
		valeurDefis[21] = 2;
		valeurDefis[22] = 4;
		valeurDefis[23] = 8;
		valeurDefis[24] = 16;

		descriptionDefis = new String[25];
		// Each description joins three strings with spaces. These are a prefix (defi0 or defi01),
		// the challenge's own string (defi1 to defi25) and a suffix shared by its group of five
		// (defi02 to defi06).
		descriptionDefis[0] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi1)+" "+activity.getString(R.string.defi02);
		descriptionDefis[1] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi2)+" "+activity.getString(R.string.defi02);
		descriptionDefis[2] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi3)+" "+activity.getString(R.string.defi02);
		descriptionDefis[3] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi4)+" "+activity.getString(R.string.defi02);
		descriptionDefis[4] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi5)+" "+activity.getString(R.string.defi02);
		descriptionDefis[5] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi6)+" "+activity.getString(R.string.defi03);
		descriptionDefis[6] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi7)+" "+activity.getString(R.string.defi03);
		descriptionDefis[7] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi8)+" "+activity.getString(R.string.defi03);
		descriptionDefis[8] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi9)+" "+activity.getString(R.string.defi03);
		descriptionDefis[9] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi10)+" "+activity.getString(R.string.defi03);
		descriptionDefis[10] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi11)+" "+activity.getString(R.string.defi04);
		descriptionDefis[11] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi12)+" "+activity.getString(R.string.defi04);
		descriptionDefis[12] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi13)+" "+activity.getString(R.string.defi04);
		descriptionDefis[13] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi14)+" "+activity.getString(R.string.defi04);
		descriptionDefis[14] = activity.getString(R.string.defi01)+" "+activity.getString(R.string.defi15)+" "+activity.getString(R.string.defi04);
		descriptionDefis[15] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi16)+" "+activity.getString(R.string.defi05);
		descriptionDefis[16] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi17)+" "+activity.getString(R.string.defi05);
		descriptionDefis[17] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi18)+" "+activity.getString(R.string.defi05);
		descriptionDefis[18] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi19)+" "+activity.getString(R.string.defi05);
		descriptionDefis[19] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi20)+" "+activity.getString(R.string.defi05);
		descriptionDefis[20] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi21)+" "+activity.getString(R.string.defi06);
		descriptionDefis[21] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi22)+" "+activity.getString(R.string.defi06);
		descriptionDefis[22] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi23)+" "+activity.getString(R.string.defi06);
		descriptionDefis[23] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi24)+" "+activity.getString(R.string.defi06);
		descriptionDefis[24] = activity.getString(R.string.defi0)+" "+activity.getString(R.string.defi25)+" "+activity.getString(R.string.defi06);

		fondEcran = new Sprite(0, 0, fondEcranTR);
		// The 718x480 region is stretched horizontally to 800 wide.
		fondEcran.setSize(800, 480);
		this.attachChild(fondEcran);

		iconCoupe = new Sprite(40, 3, iconCoupeTR);
		this.attachChild(iconCoupe);

		panneau = new Sprite(193, 45, panneauTR);
		this.attachChild(panneau);

		// Created at y 1000 with "00" so its width is known before placing it; the initial
		// string's length also sets how many characters the ChangeableText can hold later, two
		// here. Its right edge then sits 30 px into panneau, at x 223, and it is centered
		// vertically on panneau.
		txtNbDefisRealise = new ChangeableText(0, 1000, pFont[1], "00");
		txtNbDefisRealise.setPosition(panneau.getX() + 30 - txtNbDefisRealise.getWidth(), panneau.getY() + panneau.getHeight() / 2 - txtNbDefisRealise.getHeight() / 2);
		this.attachChild(txtNbDefisRealise);

		// Fixed total, with its left edge 46 px into panneau, next to the completed count.
		txtNbDefisTotal = new Text(0, 1000, pFont[1], "25");
		txtNbDefisTotal.setPosition(panneau.getX() + 46, panneau.getY() + panneau.getHeight() / 2 - txtNbDefisTotal.getHeight() / 2);
		this.attachChild(txtNbDefisTotal);

		panneauCredits = new Sprite(328, 28, panneauCreditsTR);
		this.attachChild(panneauCredits);

		// Ten zeros reserve room for ten characters, enough for any non-negative int. The text is
		// then reset to "0" so the alignment below uses a one-digit width.
		txtCredits = new ChangeableText(0, 1000, pFont[0], "0000000000");
		txtCredits.setText("0");
		// Right-aligned so the right edge stays 153 px into panneauCredits, at x 481; a 20 px wide
		// text therefore starts at x 461.
		txtCredits.setPosition(panneauCredits.getX() + 153 - txtCredits.getWidth(), panneauCredits.getY() + panneauCredits.getHeight() / 2 - txtCredits.getHeight() / 2);
		this.attachChild(txtCredits);

		// A press shows the pressed state by moving btnRetourTR within its atlas and nudging the
		// label 5 px down. Release restores both and leaves the screen. Returning true consumes
		// every touch on the button, moves included.
		btnRetour = new Sprite(630, 7, btnRetourTR) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					btnRetourTR.setTexturePosition(2, 20);
					txtRetour.setPosition(btnRetour.getX() + btnRetour.getWidth() / 2 - txtRetour.getWidth() / 2, btnRetour.getY() + btnRetour.getHeight() / 2
							- txtRetour.getHeight() / 2 + 5);
				} else if (pSceneTouchEvent.isActionUp()) {
					btnRetourTR.setTexturePosition(2, 125);
					txtRetour.setPosition(btnRetour.getX() + btnRetour.getWidth() / 2 - txtRetour.getWidth() / 2, btnRetour.getY() + btnRetour.getHeight() / 2
							- txtRetour.getHeight() / 2);

					quitAchievementsScreen();
				}
				return true;
			};
		};

		// Registered directly rather than through list, so the setTouchAreaBindingEnabled override
		// never unregisters it.
		this.registerTouchArea(btnRetour);
		this.attachChild(btnRetour);

		// Must be created after btnRetour because its centering reads the button's position and
		// size.
		txtRetour = new Text(0, 1000, pFont[1], activity.getString(R.string.text151));
		txtRetour.setPosition(btnRetour.getX() + btnRetour.getWidth() / 2 - txtRetour.getWidth() / 2, btnRetour.getY() + btnRetour.getHeight() / 2 - txtRetour.getHeight()
				/ 2);
		txtRetour.setColor(1, 1, 1);
		this.attachChild(txtRetour);

		flecheGauche = new Sprite(60, 156, flecheGaucheTR);
		this.attachChild(flecheGauche);

		flecheDroite = new Sprite(726, 156, flecheDroiteTR);
		this.attachChild(flecheDroite);

		// Covers 591x305 at (105, 117) and receives this HUD and the activity's ratio. It also
		// becomes the scene touch listener below, so drags on the screen scroll the panels.
		scroll = new HorizontalScrollView(105, 117, 591, 305, this, activity.getRatio(), conteneurScrollTR, barScrollTR);

		this.setOnSceneTouchListener(scroll);
		this.attachChild(scroll);

		panneauDefis = new Sprite[25];
		txtDefis = new TextBox[25];
		jaugeDefis = new Sprite[25];
		piecedefis = new Sprite[25];
		txtCreditsDefis = new Text[25];
		pieceGagneDefis = new Sprite[25];
		coupe = new Sprite[25];
		coupeGagne = new Sprite[25];
		txtResultDefis = new ChangeableText[25];

		for (int i = 0; i < 25; i++) {
			// Panels sit side by side, 150 px apart from the view's left edge: panel 3 at 105 +
			// 450 = 555 and panel 24 at 3705. That is far past the 591 px view, so most panels are
			// reached by scrolling.
			panneauDefis[i] = new Sprite(scroll.getX() + i * 150, scroll.getY(), panneauDefisTR);
			list.add(panneauDefis[i]);
			scroll.attachEntityOnPanel(panneauDefis[i]);

			// Built off-screen, then centered horizontally on its panel 77 px below the panel's
			// top.
			txtDefis[i] = new TextBox(0, 1000, 13, true, pFont[6], descriptionDefis[i]);
			txtDefis[i].setPosition(panneauDefis[i].getX() + panneauDefis[i].getWidth() / 2 - txtDefis[i].getWidth() / 2, panneauDefis[i].getY() + 77);
			scroll.attachEntityOnPanel(txtDefis[i]);

			// The 44 spaces reserve capacity for later setTxtResultDefis calls. The text is then
			// set and centered 157 px down the panel.
			txtResultDefis[i] = new ChangeableText(0, 1000, pFont[6], "                                            ");
			txtResultDefis[i].setText("1715m");
			txtResultDefis[i].setPosition(panneauDefis[i].getX() + panneauDefis[i].getWidth() / 2 - txtResultDefis[i].getWidth() / 2, panneauDefis[i].getY() + 157);
			scroll.attachEntityOnPanel(txtResultDefis[i]);

			// coupe and coupeGagne are both placed at the start, as are piecedefis and
			// pieceGagneDefis. Callers hide one of each pair with the enlever methods.
			coupe[i] = new Sprite(panneauDefis[i].getX() + 36, panneauDefis[i].getY() + 9, coupeTR);
			scroll.attachEntityOnPanel(coupe[i]);

			coupeGagne[i] = new Sprite(panneauDefis[i].getX() + 36, panneauDefis[i].getY(), coupeGagneTR);
			scroll.attachEntityOnPanel(coupeGagne[i]);

			jaugeDefis[i] = new Sprite(panneauDefis[i].getX() + 15, panneauDefis[i].getY() + 187, jaugeDefisTR);
			scroll.attachEntityOnPanel(jaugeDefis[i]);

			piecedefis[i] = new Sprite(panneauDefis[i].getX() + 8, panneauDefis[i].getY() + 222, piecedefisTR);
			scroll.attachEntityOnPanel(piecedefis[i]);

			// Shows valeurDefis[i] in yellow (red 1, green 1, blue 0), 48 px into the panel beside
			// piecedefis.
			txtCreditsDefis[i] = new Text(panneauDefis[i].getX() + 48, panneauDefis[i].getY() + 226, pFont[1], ""+valeurDefis[i]);
			txtCreditsDefis[i].setColor(1, 1, 0);
			scroll.attachEntityOnPanel(txtCreditsDefis[i]);

			pieceGagneDefis[i] = new Sprite(panneauDefis[i].getX() + 27, panneauDefis[i].getY() + 222, pieceGagneDefisTR);
			scroll.attachEntityOnPanel(pieceGagneDefis[i]);

		}
	}

	/**
	 * Re-centers after setting the text because its width changes with the content. i must be 0 to
	 * 24, and text must fit the 44 characters reserved at construction.
	 */
	public void setTxtResultDefis(int i, String text) {
		this.txtResultDefis[i].setText(text);
		this.txtResultDefis[i].setPosition(panneauDefis[i].getX() + panneauDefis[i].getWidth() / 2 - txtResultDefis[i].getWidth() / 2, panneauDefis[i].getY() + 157);
	}

	/**
	 * Turns the result text yellow; no method here turns it back.
	 */
	public void setColorResultDefis(int i) {
		txtResultDefis[i].setColor(1, 1, 0);
	}

	/**
	 * Converts the int to a string, then re-aligns it so the right edge stays at the point set in
	 * the constructor.
	 */
	public void setTextCredits(int cred) {
		this.txtCredits.setText("" + cred);
		this.txtCredits.setPosition(panneauCredits.getX() + 153 - txtCredits.getWidth(), panneauCredits.getY() + panneauCredits.getHeight() / 2 - txtCredits.getHeight() / 2);
	}

	// The "enlever" methods hide an element by moving it off-screen
	public void enleverPiecedefis(int i) {
		this.piecedefis[i].setPosition(-1000, 2000);
	}

	public void enleverTxtCreditsDefis(int i) {
		this.txtCreditsDefis[i].setPosition(-1000, 2000);
	}

	/**
	 * No method here moves coupe, piecedefis or txtCreditsDefis back, so once hidden they stay
	 * off-screen.
	 */
	public void enleverCoupe(int i) {
		this.coupe[i].setPosition(-1000, 2000);
	}

	/**
	 * Restores the same offset the constructor used, undoing enleverJaugeDefis.
	 */
	public void placerJaugeDefis(int i) {
		this.jaugeDefis[i].setPosition(panneauDefis[i].getX() + 15, panneauDefis[i].getY() + 187);

	}

	public void enleverJaugeDefis(int i) {
		this.jaugeDefis[i].setPosition(-1000, 2000);
	}

	/**
	 * Restores the constructor's offset, undoing enleverPieceGagneDefis.
	 */
	public void placerPieceGagneDefis(int i) {
		this.pieceGagneDefis[i].setPosition(panneauDefis[i].getX() + 27, panneauDefis[i].getY() + 222);
	}

	public void enleverPieceGagneDefis(int i) {
		this.pieceGagneDefis[i].setPosition(-1000, 2000);
	}

	public void placerCoupeGagne(int i) {
		this.coupeGagne[i].setPosition(panneauDefis[i].getX() + 36, panneauDefis[i].getY());
	}

	public void enleverCoupeGagne(int no) {
		this.coupeGagne[no].setPosition(-1000, 2000);
	}

	/**
	 * Returned so the caller can set the completed count. Its position was right-aligned once in
	 * the constructor for two characters, and this getter does not re-align it.
	 */
	public ChangeableText getTxtNbDefisRealise() {
		return txtNbDefisRealise;
	}

	/**
	 * Extends the base toggle so every panel in list is registered or unregistered along with it,
	 * and panel touch areas follow the binding state. With an empty list both loops do nothing.
	 */
	@Override
	public void setTouchAreaBindingEnabled(boolean pTouchAreaBindingEnabled) {
		super.setTouchAreaBindingEnabled(pTouchAreaBindingEnabled);
		if (pTouchAreaBindingEnabled) {
			for (int i = 0; i < list.size(); i++) {
				registerTouchArea(list.get(i));
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				unregisterTouchArea(list.get(i));
			}
		}
	}

	/**
	 * Called when the back button is released; leaving the screen is up to GameActivity.
	 */
	public void quitAchievementsScreen() {
		activity.quitAchievementsScreen();
	}
}
