/*
 * Builds a heads-up screen with a title, a back button and a horizontal scroll view of pack tiles,
 * where tapping a tile sends its product id such as "pack_3" to the activity's purchase method.
 * The TapJoy tile appears only when the activity is not the Amazon version. Every entity is
 * created at y = 1000, below the 480-pixel-high screen. buildScreen moves the fixed elements into
 * view and enleverScreen sends them back. The back button is registered as a touch area once,
 * while the pack tiles are kept in a list that the overridden setTouchAreaBindingEnabled registers
 * or unregisters as a group.
 */
package com.dorrinex.spacedogrugby;

import com.dorrinex.andengine.lib.scrollView.HorizontalScrollView;
import com.dorrinex.andengine.lib.textBox.TextBox;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * Meant to be created once and then shown or hidden through buildScreen and enleverScreen, since
 * the constructor ends by calling buildScreen.
 */
public class CreditsScreen extends HUD{

	//============================================
	// FIELDS
	//============================================
	private GameActivity activity;

    /**
     * Holds the tappable pack sprites so setTouchAreaBindingEnabled can register or unregister
     * them together. The constructor never registers these sprites itself.
     */
    private ArrayList<Sprite> list;

	private TextureRegion pictopieceTR;
	private TextureRegion btnRetourTR;
	private TextureRegion flecheGaucheTR;
	private TextureRegion flecheDroiteTR;
	private TextureRegion barScrollTR;
	private TextureRegion conteneurScrollTR;
    private TextureRegion packPiece1TR;
    private TextureRegion packPiece2TR;
    private TextureRegion packPiece3TR;
    private TextureRegion packPiece4TR;
    private TextureRegion packPiece5TR;
    private TextureRegion packPiece6TR;
    private TextureRegion packTapJoyTR;

	private TextureRegion fondEcranTR;
	private Sprite fondEcran;
	private Sprite pictopiece;
	private Text txtTitle;
	private Sprite btnRetour;
	private Text txtRetour;
	private Sprite flecheGauche;
	private Sprite flecheDroite;
	/**
	 * Shared by the tile handlers, which call its initScroll, and by buildScreen and
	 * enleverScreen, which move it and toggle its background and slider.
	 */
	private HorizontalScrollView scroll;
    private Sprite packPiece1;
    private Text txtPack1;
    private Sprite packPiece2;
    private Text txtPack2;
    private Sprite packPiece3;
    private Text txtPack3;
    private Sprite packPiece4;
    private Text txtPack4;
    private Sprite packPiece5;
    private Text txtPack5;
    private Sprite packPiece6;
    private Text txtPack6;
    private Sprite packTapJoy;
    private TextBox txtCredFree;

	//============================================
	// CONSTRUCTORS
	//============================================
	public CreditsScreen(GameActivity activity, BitmapTextureAtlas pTexture, BitmapTextureAtlas pTextureEcran, Font pFont) {
		super();
		this.activity = activity;

        // Must be created before the setTouchAreaBindingEnabled(false) call below, because the
        // override loops over this list. At that point the list is empty, so only the superclass
        // call has any effect.
        list = new ArrayList<Sprite>();

		// Listener
		setTouchAreaBindingEnabled(false);

		// TextureRegion
		pictopieceTR						= TextureRegionFactory.extractFromTexture(pTexture,  433, 882, 81, 86, true);
		// The back button's region starts at atlas position (2, 125). The release branch of its
		// touch handler restores that same position after the press frame at (2, 20).
		btnRetourTR							= TextureRegionFactory.extractFromTexture(pTexture,   2, 125, 135, 91, true);
		flecheGaucheTR						= TextureRegionFactory.extractFromTexture(pTexture,1002,   2, 18, 248, true);
		flecheDroiteTR						= TextureRegionFactory.extractFromTexture(pTexture, 969,  34, 18, 248, true);
		barScrollTR							= TextureRegionFactory.extractFromTexture(pTexture,   2, 113,299, 10, true);
		conteneurScrollTR					= TextureRegionFactory.extractFromTexture(pTexture,   2,   2,527, 16, true);
        packPiece1TR                        = TextureRegionFactory.extractFromTexture(pTexture,   2, 362,153, 218, true);
        packPiece2TR                        = TextureRegionFactory.extractFromTexture(pTexture,  763,662,153, 218, true);
        packPiece3TR                        = TextureRegionFactory.extractFromTexture(pTexture,  608,662,153, 218, true);
        packPiece4TR                        = TextureRegionFactory.extractFromTexture(pTexture,  453,662,153, 218, true);
        packPiece5TR                        = TextureRegionFactory.extractFromTexture(pTexture,  298,662,153, 218, true);
        packPiece6TR                        = TextureRegionFactory.extractFromTexture(pTexture,  143,662,153, 218, true);
        packTapJoyTR                        = TextureRegionFactory.extractFromTexture(pTexture,  143,125,153, 218, true);
		// The background region is 718 by 480 pixels and is stretched to 800 by 480 just after the
		// sprite is created.
		fondEcranTR							= TextureRegionFactory.extractFromTexture(pTextureEcran,0,  0,718,480,true);

		// Initializing
		fondEcran = new Sprite(0,1000,fondEcranTR);
		fondEcran.setSize(800, 480);
		this.attachChild(fondEcran);
		pictopiece = new Sprite(0,1000,pictopieceTR);
		this.attachChild(pictopiece);
		txtTitle = new Text(0,1000,pFont,activity.getString(R.string.text13));
		txtTitle.setColor(1, 0, 0);
		this.attachChild(txtTitle);
		
		btnRetour = new Sprite(0,1000,btnRetourTR){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// A press shows the pressed frame by moving this shared region's atlas window, so
				// every sprite drawn from btnRetourTR changes with it.
				if (pSceneTouchEvent.isActionDown()) {
					btnRetourTR.setTexturePosition(2, 20);
					
					// Centres the label on the button and adds 5 pixels to y so the label sinks
					// with the pressed frame. For example, with a button at (630, 7) sized 135 by
					// 91 and a label 60 by 20, the label goes to (667.5, 49.5).
					txtRetour.setPosition(btnRetour.getX() + btnRetour.getWidth()/2 - txtRetour.getWidth()/2,btnRetour.getY() + btnRetour.getHeight()/2 - txtRetour.getHeight()/2+5);

				} else if (pSceneTouchEvent.isActionUp()) {
					// Release restores the normal frame, re-centres the label without the 5-pixel
					// offset, and then leaves the screen through the activity.
					btnRetourTR.setTexturePosition(2, 125);
					
					txtRetour.setPosition(btnRetour.getX() + btnRetour.getWidth()/2 - txtRetour.getWidth()/2,btnRetour.getY() + btnRetour.getHeight()/2 - txtRetour.getHeight()/2);

					quitCreditsScreen();
				}
				// Returning true consumes every touch on the button, including moves that are
				// neither a press nor a release.
				return true;
			}
		};
		this.registerTouchArea(btnRetour);
		this.attachChild(btnRetour);
		
		txtRetour = new Text(0,1000,pFont,activity.getString(R.string.text151));
		txtRetour.setColor(1, 1, 1);
		this.attachChild(txtRetour);
		
		flecheGauche = new Sprite(0,1000,flecheGaucheTR);
		this.attachChild(flecheGauche);
		flecheDroite = new Sprite(0,1000,flecheDroiteTR);
		this.attachChild(flecheDroite);
		
		// Every touch on this HUD that no touch area consumes goes to the scroll view, so dragging
		// anywhere scrolls the pack row.
		scroll = new HorizontalScrollView(156,158,492,258,this,activity.getRatio(),conteneurScrollTR,barScrollTR);
		this.setOnSceneTouchListener(scroll);
		this.attachChild(scroll);

		packPiece1 = new Sprite(-1000,1000,packPiece1TR) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Only a release counts, so a touch that starts as a drag on a tile does not buy
                // on the way down. Each tile calls initScroll before starting the purchase.
                if (pSceneTouchEvent.isActionUp()) {
                    scroll.initScroll();

                    // The string id passed here is the only thing that tells the tiles apart in
                    // the purchase flow.
                    purchase("pack_1");
                }
                return true;
            }
        };
        txtPack1  = new Text(0,1000,pFont,activity.getString(R.integer.packpiece1));
        txtPack1.setColor(1,0.9490196f,0);

        packPiece2 = new Sprite(-1000,1000,packPiece2TR) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    scroll.initScroll();

                    purchase("pack_2");
                }
                return true;
            }
        };
        list.add(packPiece2);
        txtPack2  = new Text(0,1000,pFont,activity.getString(R.integer.packpiece2));
        txtPack2.setColor(1,0.9490196f,0);

        packPiece3 = new Sprite(-1000,1000,packPiece3TR) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    scroll.initScroll();

                    purchase("pack_3");
                }
                return true;
            }
        };
        list.add(packPiece3);
        txtPack3  = new Text(0,1000,pFont,activity.getString(R.integer.packpiece3));
        txtPack3.setColor(1,0.9490196f,0);

        packPiece4 = new Sprite(-1000,1000,packPiece4TR) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    scroll.initScroll();

                    purchase("pack_4");
                }
                return true;
            }
        };
        list.add(packPiece4);
        txtPack4  = new Text(0,1000,pFont,activity.getString(R.integer.packpiece4));
        txtPack4.setColor(1,0.9490196f,0);

        packPiece5 = new Sprite(-1000,1000,packPiece5TR) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    scroll.initScroll();

                    purchase("pack_5");
                }
                return true;
            }
        };
        list.add(packPiece5);
        txtPack5  = new Text(0,1000,pFont,activity.getString(R.integer.packpiece5));
        txtPack5.setColor(1,0.9490196f,0);

        packPiece6 = new Sprite(-1000,1000,packPiece6TR) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    scroll.initScroll();

                    purchase("pack_6");
                }
                return true;
            }
        };
        list.add(packPiece6);
        txtPack6  = new Text(0,1000,pFont,activity.getString(R.integer.packpiece6));
        txtPack6.setColor(1,0.9490196f,0);

        // Follows the same release-only pattern as the pack tiles, but starts the TapJoy offer
        // instead of a purchase.
        packTapJoy = new Sprite(-1000,1000,packTapJoyTR) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    scroll.initScroll();

                    startTapJoy();
                }
                return true;
            }
        };
        list.add(packTapJoy);
        txtCredFree  = new TextBox(0,1000,9,true,pFont,activity.getString(R.string.textTapjoy1) + " " + activity.getString(R.string.textTapjoy2));
        txtCredFree.setColor(1,1,1);


        // The tiles sit on the panel 165 units apart, which is a 153-wide tile plus a 12-unit gap,
        // counted from the scroll view's x as read here, before buildScreen repositions it.
        // Outside the Amazon version, TapJoy takes offset 0 and pack 1 ends at 990. In the Amazon
        // version, the TapJoy tile is left unattached at (-1000, 1000), pack 6 takes offset 0 and
        // pack 1 ends at 825.
        if (!activity.isAmazonVersion()) {
            packPiece1.setPosition(scroll.getX()+990, scroll.getY());
            list.add(packPiece1);
            scroll.attachEntityOnPanel(packPiece1);
            scroll.attachEntityOnPanel(txtPack1);

            packPiece2.setPosition(scroll.getX()+825, scroll.getY());
            list.add(packPiece2);
            scroll.attachEntityOnPanel(packPiece2);
            scroll.attachEntityOnPanel(txtPack2);

            packPiece3.setPosition(scroll.getX()+660, scroll.getY());
            list.add(packPiece3);
            scroll.attachEntityOnPanel(packPiece3);
            scroll.attachEntityOnPanel(txtPack3);

            packPiece4.setPosition(scroll.getX()+495, scroll.getY());
            list.add(packPiece4);
            scroll.attachEntityOnPanel(packPiece4);
            scroll.attachEntityOnPanel(txtPack4);

            packPiece5.setPosition(scroll.getX()+330, scroll.getY());
            list.add(packPiece5);
            scroll.attachEntityOnPanel(packPiece5);
            scroll.attachEntityOnPanel(txtPack5);

            packPiece6.setPosition(scroll.getX()+165, scroll.getY());
            list.add(packPiece6);
            scroll.attachEntityOnPanel(packPiece6);
            scroll.attachEntityOnPanel(txtPack6);

            packTapJoy.setPosition(scroll.getX()+0, scroll.getY());
            list.add(packTapJoy);
            scroll.attachEntityOnPanel(packTapJoy);
            scroll.attachEntityOnPanel(txtCredFree);
        } else {
            // Only the six pack tiles and their price labels are attached here.
            packPiece1.setPosition(scroll.getX()+825, scroll.getY());
            list.add(packPiece1);
            scroll.attachEntityOnPanel(packPiece1);
            scroll.attachEntityOnPanel(txtPack1);

            packPiece2.setPosition(scroll.getX()+660, scroll.getY());
            list.add(packPiece2);
            scroll.attachEntityOnPanel(packPiece2);
            scroll.attachEntityOnPanel(txtPack2);

            packPiece3.setPosition(scroll.getX()+495, scroll.getY());
            list.add(packPiece3);
            scroll.attachEntityOnPanel(packPiece3);
            scroll.attachEntityOnPanel(txtPack3);

            packPiece4.setPosition(scroll.getX()+330, scroll.getY());
            list.add(packPiece4);
            scroll.attachEntityOnPanel(packPiece4);
            scroll.attachEntityOnPanel(txtPack4);

            packPiece5.setPosition(scroll.getX()+165, scroll.getY());
            list.add(packPiece5);
            scroll.attachEntityOnPanel(packPiece5);
            scroll.attachEntityOnPanel(txtPack5);

            packPiece6.setPosition(scroll.getX()+0, scroll.getY());
            list.add(packPiece6);
            scroll.attachEntityOnPanel(packPiece6);
            scroll.attachEntityOnPanel(txtPack6);
        }

        // Centres the free-credits text under the TapJoy tile, 130 units below its top. It runs
        // after the branch so that it reads the tile's final position.
        txtCredFree.setPosition(packTapJoy.getX() + packTapJoy.getWidth()/2 - txtCredFree.getWidth()/2,packTapJoy.getY()+130);

        // Each price label is right-aligned to x = tile x + 82 and placed 178 units below the
        // tile's top. For example, a 40-wide label on a tile at x = 321 starts at 363. These lines
        // must follow the branch, which sets the tile positions they read.
        txtPack6.setPosition(packPiece6.getX()+82-txtPack6.getWidth() , packPiece6.getY()+178);
        txtPack5.setPosition(packPiece5.getX()+82-txtPack5.getWidth() , packPiece5.getY()+178);
        txtPack4.setPosition(packPiece4.getX()+82-txtPack4.getWidth() , packPiece4.getY()+178);
        txtPack3.setPosition(packPiece3.getX()+82-txtPack3.getWidth() , packPiece3.getY()+178);
        txtPack2.setPosition(packPiece2.getX()+82-txtPack2.getWidth() , packPiece2.getY()+178);
        txtPack1.setPosition(packPiece1.getX()+82-txtPack1.getWidth() , packPiece1.getY()+178);

		buildScreen();
	}

    /**
     * Makes turning touch-area binding on or off also register or unregister every pack tile in
     * the list, alongside the superclass setting.
     */
    @Override
    public void setTouchAreaBindingEnabled(boolean pTouchAreaBindingEnabled){
        super.setTouchAreaBindingEnabled(pTouchAreaBindingEnabled);

        if(pTouchAreaBindingEnabled){
            for (int i=0;i<list.size();i++){
                this.registerTouchArea(list.get(i));
            }
        } else {
            for (int i=0;i<list.size();i++){
                this.unregisterTouchArea(list.get(i));
            }

        }
    }

	//============================================
	// METHODS
	//============================================

	public void buildScreen() {
		// Brings each fixed element into view at its screen coordinates. The title is centred on x
		// = 400, half of the 800-wide background.
		fondEcran.setPosition(0,0);
		pictopiece.setPosition(48,9);
		txtTitle.setPosition(400-txtTitle.getWidth()/2,81);
		btnRetour.setPosition(630,7);
		txtRetour.setPosition(btnRetour.getX() + btnRetour.getWidth()/2 - txtRetour.getWidth()/2
				,btnRetour.getY() + btnRetour.getHeight()/2 - txtRetour.getHeight()/2);
		flecheGauche.setPosition(93,145);
		flecheDroite.setPosition(684,145);
		// The scroll view's background and slider are hidden separately by enleverScreen and shown
		// again here.
		scroll.setPosition(0,0);
		scroll.scrollBackGround.setVisible(true);
		scroll.scrollSlider.setVisible(true);
	}

    /**
     * Passes the product id straight to the activity, which owns the purchase flow.
     */
    public void purchase(String id) {
        activity.purchase(id);
    }

    /**
     * Delegates the TapJoy offer to the activity.
     */
    public void startTapJoy() {
        activity.startTapJoy();
    }

	/**
	 * Hides the screen by moving the same elements back to y = 1000, the position they were
	 * created at, and hiding the scroll view's background and slider. The tiles and their labels
	 * are not moved individually here.
	 */
	public void enleverScreen() {
		fondEcran.setPosition(0,1000);
		pictopiece.setPosition(0,1000);
		btnRetour.setPosition(0,1000);
		flecheGauche.setPosition(0,1000);
		flecheDroite.setPosition(0,1000);
		txtTitle.setPosition(0,1000);
		txtRetour.setPosition(0,1000);
		scroll.setPosition(0,1000);
		scroll.scrollBackGround.setVisible(false);
		scroll.scrollSlider.setVisible(false);
	}
	
	/**
	 * The back button calls this on release, so the activity decides what replaces this screen.
	 */
	public void quitCreditsScreen() {
		activity.quitCreditsScreen();
	}
}
