/*
 * Runs the game's menu on AndEngine: an 800x480 landscape scene with four buttons, each opening an
 * items, challenges, ranking or credits screen as the camera HUD. Credits, item levels, equip
 * flags, challenge rewards and records all live in the "ListeVariables" preferences. The lifecycle
 * callbacks set up the store client chosen by isAmazonVersion, Tapjoy points, Facebook, the game
 * server client and the ad server's interstitial and banner. The menu buttons only become
 * touchable once initialiser has run on the update thread. Buying and upgrading spend stored
 * credits and refresh every screen, and rankings come from the server, with friends' rankings
 * built from Facebook friend ids and showing photos loaded on background threads.
 */
package com.dorrinex.spacedogrugby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrinex.afw.base.DorrinexBase;
import com.dorrinex.afw.base.ICallback;
import com.dorrinex.lib.adserver.AdServerBannerConnector;
import com.dorrinex.lib.adserver.AdServerInterstitialConnector;
import com.dorrinex.lib.adserver.AdServerSessionEvents;
import com.dorrinex.lib.adserver.core.BannerListener;
import com.dorrinex.lib.adserver.core.InterstitialDialog;
import com.dorrinex.lib.adserver.core.InterstitialListener;
import com.dorrinex.lib.afw.FrameworkSessionEvents;
import com.dorrinex.lib.amazoniap.DorrinexAmazonIAP;
import com.dorrinex.lib.billing.DorrinexBilling;
import com.dorrinex.lib.facebook.DorrinexFacebook;
import com.dorrinex.lib.facebook.IFBRequestCallback;
import com.dorrinex.lib.util.NetworkState;
import com.tapjoy.TapjoyConnect;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends BaseGameActivity {

	/**
	 * Logical scene size: every sprite position is in these coordinates, and getRatio relates them
	 * to the real screen.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	//------------------ Identifiants Dorrinex, publicité, Tapjoy ------------------
	private static final String APPID = "spacedogrugby";
	private static final String APIKEY = "spacedogrugby-android";
	private static final String BANNER_SLOT_ID = "spacedogrugby-banner";
	private static final String INTER_SLOT_ID = "spacedogrugby-interstitiel";
	private static final String TAPJOY_APPID = "spacedogrugby";
	private static final String TAPJOY_SECRET = "spacedogrugby-tapjoy";
	// La clé publique Google Play n'est pas connue : vide, tout achat est refusé par Security
	private static final String BASE64_PUBLIC_KEY = "";

	//------------------ Items, dans l'ordre d'ItemsScreen ------------------
	private static final String[] NOMS_ITEMS = { "Fidji", "Casque", "Samoa", "Biere", "Japon", "Petard", "USA", "Serviette",
			"Italie", "Nuage", "Canada", "Bandeau", "PaysDeGalles", "BallonTruque", "Argentine", "Cassoulet", "Ecosse", "Brancard",
			"Angleterre", "SuperPoule", "Irlande", "Main", "France", "Touffe", "Australie", "SuperBallonTruque", "Afrique", "Tapis",
			"NouvelleZelande", "Rugbyman", "Rasta", "Slip", "Leopard", "Tonneau", "Poids", "Arbitre" };
	// titre et description des items 0 à 29
	private static final int[] TEXTES_ITEMS = { R.string.text41, R.string.text42, R.string.text421, R.string.text422,
			R.string.text43, R.string.text44, R.string.text441, R.string.text45, R.string.text47, R.string.text49, R.string.text51,
			R.string.text53, R.string.text55, R.string.text57, R.string.text59, R.string.text61, R.string.text63, R.string.text65,
			R.string.text67, R.string.text69, R.string.text138, R.string.text71, R.string.text72, R.string.text721, R.string.text73,
			R.string.text74, R.string.text741, R.string.text742, R.string.text75, R.string.text76, R.string.text761, R.string.text77,
			R.string.text78, R.string.text781, R.string.text79, R.string.text80, R.string.text801, R.string.text802, R.string.text81,
			R.string.text82, R.string.text821, R.string.text83, R.string.text84, R.string.text841, R.string.text842, R.string.text85,
			R.string.text86, R.string.text861, R.string.text87, R.string.text88, R.string.text881, R.string.text89, R.string.text90,
			R.string.text91, R.string.text92, R.string.text921, R.string.text93, R.string.text94, R.string.text941, R.string.text95 };
	// titres et descriptions des items 30 à 35
	private static final int[] TITRES_COSTUMES = { R.string.textTitreRasta, R.string.textTitreSlip, R.string.textTitreNorris,
			R.string.textTitreTonneau, R.string.textTitrePoids, R.string.textTitreArbitre };
	/**
	 * One row per costume, indexed by item number minus 30; majItemScreen joins a row's strings
	 * with spaces, and an empty row gives an empty description.
	 */
	private static final int[][] DESCRIPTIONS_COSTUMES = { {}, { R.string.textSlip1, R.string.textSlip2, R.string.textSlip3 }, {},
			{ R.string.textTonneau1, R.string.textTonneau2, R.string.textTonneau3 }, {}, { R.string.textArbitre1, R.string.textArbitre2 } };
	/**
	 * Number of upgrade bricks drawn per item; a brick j is shown while j is below the item's
	 * level.
	 */
	private static final int NIVEAU_MAX_ITEM = 5;

	//------------------ Défis : records par groupe et unités ------------------
	private static final String[] RECORDS = { "recordScore", "recordVitesse", "recordRebonds", "recordHauteur", "recordObstacles" };
	/**
	 * Unit suffix for each record group, indexed like RECORDS; each of the five challenges in a
	 * group shows the group's record followed by this unit.
	 */
	private static final int[] UNITES = { R.string.defi02, R.string.defi03, R.string.defi04, R.string.defi05, R.string.defi06 };

	private Camera mCamera;
	private BitmapTextureAtlas texture1, texture2, texture3, textureEcran;
	private Font[] fonts;

	private Scene scene;
	private Sprite[] boutonsMenu;
	public ChangeableText creditText;

	private ItemsScreen itemsScreen;
	private ItemScreen itemScreen;
	private AchievementsScreen achievementsScreen;
	private RankScreen rankScreen;
	private CreditsScreen creditsScreen;

	private SharedPreferences prefs;
	private int credits;
	private int itemCourant;
	/**
	 * Guard set by initialiser so the menu touch areas are registered only once, however many
	 * times it is called.
	 */
	private boolean initialise = false;
	/**
	 * Texture last loaded for each of the 25 ranking rows, kept so a new photo for a row can
	 * unload the previous one.
	 */
	private final BitmapTextureAtlas[] photoTextures = new BitmapTextureAtlas[25];

	private DorrinexBase dorrinexBase;
	/**
	 * Becomes true when the game server client calls back after connecting; ranking requests are
	 * skipped until then.
	 */
	private boolean connecte = false;
	private DorrinexFacebook dorrinexFacebook;
	private DorrinexBilling dorrinexBilling;
	private BillingListener billingListener;
	private DorrinexAmazonIAP dorrinexAmazonIAP;
	private AmazonListener amazonListener;
	private TapJoyListener tapJoyListener;
	private AdInterstitialListener adInterstitialListener;
	private AdBannerListener adBannerListener;
	private AdServerInterstitialConnector interstitial;
	private AdServerBannerConnector banner;
	private LinearLayout linearLayoutAdServer;

	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// RatioResolutionPolicy keeps the 800:480 aspect ratio on any screen, so coordinates stay
		// the same on every device.
		return new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lays the ad banner layout over the engine's view; linearLayoutAdServer is the container
		// the BannerListener fills in onLoadComplete.
		addContentView(getLayoutInflater().inflate(R.layout.banner_adserver, null), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayoutAdServer = (LinearLayout) findViewById(R.id.linearLayoutAdServer);

		prefs = getSharedPreferences("ListeVariables", Context.MODE_PRIVATE);
		credits = prefs.getInt("credits", 0);

		// Only one store client is created, and the other stays null, so onStart, onStop,
		// onDestroy and purchase each test isAmazonVersion again before touching one.
		if (isAmazonVersion()) {
			dorrinexAmazonIAP = new DorrinexAmazonIAP(this);
			amazonListener = new AmazonListener(this);
			dorrinexAmazonIAP.addListener(amazonListener);
		} else {
			dorrinexBilling = new DorrinexBilling(this, BASE64_PUBLIC_KEY);
			billingListener = new BillingListener(this);
			dorrinexBilling.addListener(billingListener);
		}

		TapjoyConnect.requestTapjoyConnect(this, TAPJOY_APPID, TAPJOY_SECRET);
		tapJoyListener = new TapJoyListener(this, prefs);
		// tapJoyListener shares the same prefs object; onResume asks Tapjoy for the point balance
		// on every resume.
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(tapJoyListener);

		dorrinexFacebook = new DorrinexFacebook(this, getString(R.string.IDFacebook), new String[] { "publish_stream" });
		dorrinexBase = new DorrinexBase(this, APPID, APIKEY, new ICallback() {
			public void callback(JSONObject result) {
				connecte = true;
				// The connect callback hands its work to the update thread; if the ranking screen
				// is already on show, the general ranking is loaded now that the server is
				// reachable.
				runOnUpdateThread(new Runnable() {
					public void run() {
						if (mCamera.getHUD() == rankScreen) ActionBtnGeneral();
					}
				});
			}
		});
	}

	@Override
	public void onLoadResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		texture1 = new BitmapTextureAtlas(1024, 1024);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1, this, "interface.png", 0, 0);
		texture2 = new BitmapTextureAtlas(1024, 1024);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2, this, "items.png", 0, 0);
		texture3 = new BitmapTextureAtlas(1024, 1024);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3, this, "photos.png", 0, 0);
		textureEcran = new BitmapTextureAtlas(1024, 512);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureEcran, this, "ecran.png", 0, 0);
		// The screens later cut regions out of these four atlases by pixel position, so each atlas
		// must stay loaded for the life of the activity.
		mEngine.getTextureManager().loadTextures(texture1, texture2, texture3, textureEcran);

		// Only slots 0, 1 and 6 are created and loaded; the other slots hold null, and the whole
		// array is passed to the screens.
		fonts = new Font[7];
		fonts[0] = new Font(new BitmapTextureAtlas(512, 512), Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 30, true, Color.WHITE);
		fonts[1] = new Font(new BitmapTextureAtlas(512, 512), Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 20, true, Color.WHITE);
		fonts[6] = new Font(new BitmapTextureAtlas(512, 512), Typeface.DEFAULT, 16, true, Color.WHITE);
		mEngine.getFontManager().loadFonts(fonts[0], fonts[1], fonts[6]);
	}

	@Override
	public Scene onLoadScene() {
		scene = new Scene();
		// The background region is 718x480 and is stretched to fill the 800x480 camera.
		Sprite fondEcran = new Sprite(0, 0, TextureRegionFactory.extractFromTexture(textureEcran, 0, 0, 718, 480, true));
		fondEcran.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		scene.attachChild(fondEcran);

		// un bouton par écran : la maison (items), la coupe (défis), le classement, les pièces (crédits)
		TextureRegion[] icones = { TextureRegionFactory.extractFromTexture(texture2, 754, 168, 91, 93, true),
				TextureRegionFactory.extractFromTexture(texture1, 329, 882, 102, 96, true),
				TextureRegionFactory.extractFromTexture(texture1, 2, 218, 121, 142, true),
				TextureRegionFactory.extractFromTexture(texture1, 433, 882, 81, 86, true) };
		boutonsMenu = new Sprite[icones.length];
		for (int i = 0; i < icones.length; i++) {
			final int noEcran = i;
			// Buttons sit 160 units apart starting at x=110, at 110, 270, 430 and 590; their touch
			// areas are registered later by initialiser, not here.
			boutonsMenu[i] = new Sprite(110 + i * 160, 170, icones[i]) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Acts only on finger-up, and only while no screen HUD is showing, so the menu
					// underneath an open screen ignores touches.
					if (pSceneTouchEvent.isActionUp() && !mCamera.hasHUD()) {
						ouvrirEcran(noEcran);
					}
					return true;
				}
			};
			scene.attachChild(boutonsMenu[i]);
		}
		// The ten-character placeholder reserves room for up to ten digits in the ChangeableText,
		// which is then blanked until the credits are first shown.
		creditText = new ChangeableText(40, 40, fonts[0], "0000000000");
		creditText.setText("");
		scene.attachChild(creditText);

		// Each screen keeps the activity so that its buttons can call back into the quit, click
		// and action methods below.
		itemsScreen = new ItemsScreen(this, texture1, texture2, texture3, textureEcran, fonts);
		itemScreen = new ItemScreen(this, texture1, texture2, texture3, textureEcran, fonts);
		achievementsScreen = new AchievementsScreen(this, texture1, textureEcran, fonts);
		rankScreen = new RankScreen(this, texture1, textureEcran, fonts);
		creditsScreen = new CreditsScreen(this, texture1, textureEcran, fonts[1]);
		return scene;
	}

	@Override
	public void onLoadComplete() {
		adInterstitialListener = new AdInterstitialListener(this);
		// Listeners are registered before the interstitial and banner are requested, so no session
		// event from those requests is missed.
		AdServerSessionEvents.addInterstitialListener(adInterstitialListener);
		adBannerListener = new AdBannerListener(this);
		AdServerSessionEvents.addBannerListener(adBannerListener);
		String interSlotId = isAmazonVersion() ? getString(R.string.interSlotIdAmazon) : INTER_SLOT_ID;
		String bannerSlotId = isAmazonVersion() ? getString(R.string.bannerSlotIdAmazon) : BANNER_SLOT_ID;
		// Without a network, the interstitial listener is told directly and no connector is
		// created, so interstitial stays null; the banner is requested in either case.
		if (NetworkState.getNetworkType(this) == NetworkState.NetworkType.TYPE_NOT_CONNECTED) {
			adInterstitialListener.onNoNetworkAvailable();
		} else {
			interstitial = new AdServerInterstitialConnector(this, interSlotId, new InterstitialListener(new InterstitialDialog(this)));
			interstitial.setDefaultDrawable(R.drawable.default_fullscreen);
			interstitial.getInterstitial();
		}
		banner = new AdServerBannerConnector(this, bannerSlotId, new BannerListener(linearLayoutAdServer));
		banner.getBanner();
	}

	/**
	 * Fin du démarrage, une seule fois, quelle que soit l'issue de l'interstitiel : le menu devient utilisable.
	 */
	public void initialiser() {
		runOnUpdateThread(new Runnable() {
			public void run() {
				// Runs on the update thread, so the check and set of initialise never race with
				// the touch code that uses boutonsMenu.
				if (initialise) return;
				initialise = true;
				for (Sprite bouton : boutonsMenu)
					scene.registerTouchArea(bouton);
				lireCredits();
				majAffichageCredits();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isAmazonVersion()) dorrinexAmazonIAP.onStart();
		else dorrinexBilling.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for the current point balance on each resume; the answer goes to tapJoyListener.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(tapJoyListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only dorrinexBilling has an onStop; the other store client needs nothing here.
		if (!isAmazonVersion()) dorrinexBilling.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isAmazonVersion()) {
			dorrinexAmazonIAP.removeListener(amazonListener);
		} else {
			dorrinexBilling.removeListener(billingListener);
			dorrinexBilling.onDestroy();
		}
		AdServerSessionEvents.removeInterstitialListener(adInterstitialListener);
		AdServerSessionEvents.removeBannerListener(adBannerListener);
		// interstitial is null when there was no network at load time, and both connectors are
		// null if the activity ends before onLoadComplete.
		if (interstitial != null) interstitial.stopInterstitial();
		if (banner != null) banner.stopBanner();
		FrameworkSessionEvents.removeConnectionListener(dorrinexBase);
		FrameworkSessionEvents.removeRequestListener(dorrinexBase);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result so a Facebook login started by dorrinexFacebook can
		// finish.
		dorrinexFacebook.onActivityResult(requestCode, resultCode, data);
	}

	public boolean isAmazonVersion() {
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other value
		// selects the non-Amazon build.
		return Boolean.parseBoolean(getString(R.string.VERSION_AMAZON));
	}

	/**
	 * Rapport entre la surface de l'écran et la caméra 800x480.
	 */
	public float getRatio() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Takes the smaller axis ratio so the 800x480 area fits the screen: a 1280x720 screen
		// gives min(1.6, 1.5) = 1.5.
		return Math.min(dm.widthPixels / (float) CAMERA_WIDTH, dm.heightPixels / (float) CAMERA_HEIGHT);
	}

	//------------------------------ Crédits ------------------------------

	private int lireCredits() {
		// Re-reads from prefs so that credits written through the shared prefs object since the
		// last read are picked up.
		credits = prefs.getInt("credits", 0);
		return credits;
	}

	public void setCredits(int cred) {
		credits = cred;
		// commit writes synchronously, so the new balance is on disk before the screens refresh.
		prefs.edit().putInt("credits", credits).commit();
	}

	public void majAffichageCredits() {
		// Refreshes the menu text and three of the screens; rankScreen and creditsScreen show no
		// credit count.
		creditText.setText(credits + "");
		itemsScreen.setTextCredits(credits);
		itemScreen.setTxtCredits(credits);
		achievementsScreen.setTextCredits(credits);
	}

	//------------------------------ Menu ------------------------------

	private void ouvrirEcran(int noEcran) {
		lireCredits();
		majAffichageCredits();
		// Screen numbers follow the button order in onLoadScene, and any number above 2 opens the
		// credits screen.
		if (noEcran == 0) {
			majItemsScreen();
			mCamera.setHUD(itemsScreen);
		} else if (noEcran == 1) {
			majAchievementsScreen();
			mCamera.setHUD(achievementsScreen);
		} else if (noEcran == 2) {
			mCamera.setHUD(rankScreen);
			ActionBtnGeneral();
		} else {
			mCamera.setHUD(creditsScreen);
		}
	}

	private void retourMenu() {
		// Clearing the HUD re-enables the menu buttons, whose touch handler ignores input while a
		// HUD is set.
		mCamera.setHUD(null);
		lireCredits();
		majAffichageCredits();
	}

	public void quitItemsScreen() {
		retourMenu();
	}

	public void quitAchievementsScreen() {
		retourMenu();
	}

	public void quitRankScreen() {
		retourMenu();
	}

	public void quitCreditsScreen() {
		retourMenu();
	}

	public void quitItemScreen() {
		// Closing an item's detail screen goes back to the refreshed item list, not to the menu.
		majItemsScreen();
		mCamera.setHUD(itemsScreen);
	}

	//------------------------------ Items ------------------------------

	private int niveauItem(int i) {
		// Level 0 means the item is not owned; buying sets it to 1 and each upgrade adds 1.
		return prefs.getInt("item" + i, 0);
	}

	private boolean estDebloque(int i) {
		// Items unlock in pairs by player level: item 5 needs 5/2+1 = 3, so level 3 or more; with
		// no stored level the default of 1 unlocks items 0 and 1.
		return i / 2 + 1 <= prefs.getInt("level", 1);
	}

	private int prixItem(int i) {
		// Each item needs an integer resource named "prix" plus its name; getIdentifier returns 0
		// for a missing name, and getInteger(0) then throws Resources.NotFoundException.
		return getResources().getInteger(getResources().getIdentifier("prix" + NOMS_ITEMS[i], "integer", getPackageName()));
	}

	// prix de la n-ième amélioration (prixAm1 à prixAm4), -1 si l'item n'en a pas
	private int prixAmelioration(int i, int n) {
		int id = getResources().getIdentifier("prixAm" + n + NOMS_ITEMS[i], "integer", getPackageName());
		// The current level picks the resource: an item at level 2 costs prixAm2 to reach level 3.
		// At level 5 the lookup is for prixAm5, which yields -1 unless it exists, and -1 hides the
		// upgrade.
		return id == 0 ? -1 : getResources().getInteger(id);
	}

	private int nbItemsAcquis() {
		int nb = 0;
		for (int i = 0; i < NOMS_ITEMS.length; i++)
			if (niveauItem(i) > 0) nb++;
		return nb;
	}

	private void majItemsScreen() {
		for (int i = 0; i < NOMS_ITEMS.length; i++) {
			int niveau = niveauItem(i);
			// A locked item shows the lock and its required level; an unlocked but unowned item
			// shows its price, a coin and the "new" badge.
			if (!estDebloque(i)) {
				itemsScreen.placerLock(i);
				itemsScreen.placerTxtLevel(i);
			} else {
				itemsScreen.enleverLock(i);
				itemsScreen.enleverTxtLevel(i);
			}
			if (estDebloque(i) && niveau == 0) {
				itemsScreen.placerPiece(i);
				itemsScreen.placerTxtCreditsItems(i);
				itemsScreen.placerImgNew(i);
			} else {
				itemsScreen.enleverPiece(i);
				itemsScreen.enleverTxtCreditsItems(i);
				itemsScreen.enleverImgNew(i);
			}
			// Owned items get the check mark and the upgrade bar, with one brick per level up to
			// NIVEAU_MAX_ITEM.
			if (niveau > 0) {
				itemsScreen.placerCheck(i);
				itemsScreen.placerBarAmelioration(i);
			} else {
				itemsScreen.enleverCheck(i);
				itemsScreen.enleverBarAmelioration(i);
			}
			for (int j = 0; j < NIVEAU_MAX_ITEM; j++) {
				if (j < niveau) itemsScreen.placerBriqueAmelioration(i, j);
				else itemsScreen.enleverBriqueAmelioration(i, j);
			}
		}
		itemsScreen.setTextNbItems(nbItemsAcquis());
		itemsScreen.setTextCredits(credits);
	}

	private void majItemScreen() {
		int i = itemCourant;
		int niveau = niveauItem(i);
		itemScreen.setItem(i);
		// Costumes, which are items 30 and up, use the second background.
		itemScreen.setFondItem(i >= 30 ? 1 : 0);
		if (i < 30) {
			// Items 0 to 29 take two entries each, the title at 2i and the description at 2i+1:
			// item 3 uses entries 6 and 7.
			itemScreen.setTxtTitle(getString(TEXTES_ITEMS[2 * i]));
			itemScreen.setTxtDescription(getString(TEXTES_ITEMS[2 * i + 1]));
		} else {
			itemScreen.setTxtTitle(getString(TITRES_COSTUMES[i - 30]));
			String description = "";
			for (int id : DESCRIPTIONS_COSTUMES[i - 30])
				description += (description.length() > 0 ? " " : "") + getString(id);
			itemScreen.setTxtDescription(description);
		}
		for (int j = 0; j < NIVEAU_MAX_ITEM; j++) {
			if (j < niveau) itemScreen.placerBrique(j);
			else itemScreen.enleverBrique(j);
		}
		// The buy button and its price appear only for an unlocked item at level 0, the same test
		// actionBtnObtenir applies.
		if (estDebloque(i) && niveau == 0) {
			itemScreen.placerBtnObtenir();
			itemScreen.setTxtPrixAchat(prixItem(i) + "");
		} else {
			itemScreen.enleverBtnObtenir();
		}
		int prixAmelioration = prixAmelioration(i, niveau);
		// Requiring a price above 0 hides the upgrade both when the resource is missing (-1) and
		// when it is set to 0.
		if (niveau > 0 && prixAmelioration > 0) {
			itemScreen.placerBtnAmeliorer();
			itemScreen.setTxtPrixAmelioration(prixAmelioration + "");
		} else {
			itemScreen.enleverBtnAmeliorer();
		}
		if (niveau > 0) {
			itemScreen.placerBtnEquiper();
			// The label reads text17 while the item is not equipped and text18 once it is;
			// actionBtnEquiper reads the label back to decide which way to toggle.
			itemScreen.setTxtEquiper(getString(prefs.getBoolean("equipe" + i, false) ? R.string.text18 : R.string.text17));
		} else {
			itemScreen.enleverBtnEquiper();
		}
		itemScreen.setTxtNbItems(nbItemsAcquis());
		itemScreen.setTxtCredits(credits);
	}

	public void clickButtonItemsScreen(int noItem) {
		itemCourant = noItem;
		majItemScreen();
		mCamera.setHUD(itemScreen);
	}

	// paie le prix et passe l'item courant au niveau donné, si les crédits suffisent
	private void payerItem(int prix, int niveau) {
		// Refreshes credits from prefs before comparing; on a shortfall a toast is shown and
		// nothing is written.
		if (lireCredits() < prix) {
			Toast.makeText(this, getString(R.string.plusCredits), Toast.LENGTH_SHORT).show();
			return;
		}
		setCredits(credits - prix);
		// Credits and the new level are written in two separate commits, credits first.
		prefs.edit().putInt("item" + itemCourant, niveau).commit();
		majItemScreen();
		majItemsScreen();
		majAffichageCredits();
	}

	public void actionBtnObtenir() {
		// Re-checks the button's conditions, so a stale screen cannot buy an item that is locked
		// or already owned.
		if (estDebloque(itemCourant) && niveauItem(itemCourant) == 0)
			payerItem(prixItem(itemCourant), 1);
	}

	public void actionBtnAmeliorer() {
		int niveau = niveauItem(itemCourant);
		int prix = prixAmelioration(itemCourant, niveau);
		// The new level is the current level plus 1, and the price is the one shown on the upgrade
		// button for the current level.
		if (niveau > 0 && prix > 0)
			payerItem(prix, niveau + 1);
	}

	public void actionBtnEquiper() {
		if (niveauItem(itemCourant) == 0) return;
		// Equips when the label currently offers equipping (text17) and unequips otherwise;
		// majItemScreen then redraws the label from the stored flag.
		boolean equiper = itemScreen.getTxtEquiper().equals(getString(R.string.text17));
		prefs.edit().putBoolean("equipe" + itemCourant, equiper).commit();
		majItemScreen();
	}

	//------------------------------ Défis ------------------------------

	private void majAchievementsScreen() {
		SharedPreferences.Editor editor = prefs.edit();
		int nbRealises = 0;
		// There are 25 challenges in five groups of five, all sharing one record each: challenge 7
		// is in group 7/5 = 1, compares recordVitesse against valeurDefi8 and pays 1<<2 = 4
		// credits.
		for (int i = 0; i < 25; i++) {
			int groupe = i / 5;
			int record = prefs.getInt(RECORDS[groupe], 0);
			achievementsScreen.setTxtResultDefis(i, record + getString(UNITES[groupe]));
			int seuil = getResources().getInteger(getResources().getIdentifier("valeurDefi" + (i + 1), "integer", getPackageName()));
			if (record >= seuil) {
				nbRealises++;
				// The "defi" flag pays each challenge's reward only once; the reward is added in
				// memory and saved with the flags in the single commit after the loop.
				if (!prefs.getBoolean("defi" + i, false)) {
					// récompense du défi : 1, 2, 4, 8 ou 16 pièces, comme l'affiche AchievementsScreen
					credits += 1 << (i % 5);
					editor.putBoolean("defi" + i, true);
				}
				achievementsScreen.setColorResultDefis(i);
				achievementsScreen.placerCoupeGagne(i);
				achievementsScreen.placerPieceGagneDefis(i);
				achievementsScreen.enleverCoupe(i);
				achievementsScreen.enleverPiecedefis(i);
				achievementsScreen.enleverTxtCreditsDefis(i);
				achievementsScreen.enleverJaugeDefis(i);
			} else {
				achievementsScreen.enleverCoupeGagne(i);
				achievementsScreen.enleverPieceGagneDefis(i);
				achievementsScreen.placerJaugeDefis(i);
			}
		}
		// Committed once after the loop, together with any new flags, even when nothing changed.
		editor.putInt("credits", credits).commit();
		achievementsScreen.getTxtNbDefisRealise().setText(nbRealises + "");
		majAffichageCredits();
	}

	//------------------------------ Classement ------------------------------

	public void ActionBtnGeneral() {
		// The Facebook overlay is cleared first, so switching from the friends view to the general
		// ranking hides it even when the server is not connected.
		rankScreen.enleverRect();
		rankScreen.enleverBtnFacebook();
		if (!connecte) return;
		dorrinexBase.getGeneralRanking(0, 25, new ICallback() {
			public void callback(JSONObject result) {
				// A missing "results" array gives null, which afficherClassement shows as 25 empty
				// rows.
				afficherClassement(result.optJSONArray("results"), false);
			}
		});
	}

	public void ActionBtnAmis() {
		// Without a Facebook session, the rows are emptied and the login overlay and button are
		// shown instead of a ranking.
		if (!dorrinexFacebook.isSessionValid()) {
			afficherClassement(new JSONArray(), false);
			rankScreen.placerRect();
			rankScreen.placerBtnFacebook();
			return;
		}
		rankScreen.enleverRect();
		rankScreen.enleverBtnFacebook();
		dorrinexFacebook.request("GET", "me/friends", new Bundle(), new IFBRequestCallback() {
			public void onSuccess(String response) {
				ArrayList<String> amis = new ArrayList<String>();
				JSONArray data = lireJSON(response).optJSONArray("data");
				// A missing "data" array leaves the id list empty, and any friend object without
				// an id adds an empty string.
				for (int i = 0; data != null && i < data.length(); i++)
					amis.add(data.optJSONObject(i).optString("id"));
				// Empty rows are shown when there are no friends or no server connection, so
				// getFriendsRank is not called.
				if (amis.isEmpty() || !connecte) {
					afficherClassement(new JSONArray(), false);
					return;
				}
				dorrinexBase.getFriendsRank(amis, new ICallback() {
					public void callback(JSONObject result) {
						ArrayList<JSONObject> joueurs = new ArrayList<JSONObject>();
						JSONArray lots = result.optJSONArray("res");
						// The server answers with a "res" array of batches, each holding its own
						// "results" list; these are flattened into one list before sorting.
						for (int i = 0; lots != null && i < lots.length(); i++) {
							JSONArray lot = lots.optJSONObject(i).optJSONArray("results");
							for (int j = 0; lot != null && j < lot.length(); j++)
								joueurs.add(lot.optJSONObject(j));
						}
						JSONObject[] tries = joueurs.toArray(new JSONObject[joueurs.size()]);
						// Sorts by bestscore from highest to lowest: with scores 120 and 300 the
						// comparison gives 300-120 = 180 > 0, so 300 comes first.
						Arrays.sort(tries, new Comparator<JSONObject>() {
							public int compare(JSONObject a, JSONObject b) {
								return b.optInt("bestscore") - a.optInt("bestscore");
							}
						});
						// Only the friends ranking asks for photos, since its entries are the ones
						// expected to carry "fbuid".
						afficherClassement(new JSONArray(Arrays.asList(tries)), true);
					}
				});
			}

			public void onFailure() {
				afficherClassement(new JSONArray(), false);
			}
		});
	}

	public void ActionBtnFacebook() {
		rankScreen.enleverBtnFacebook();
		rankScreen.enleverRect();
		dorrinexFacebook.request("GET", "me", new Bundle(), new IFBRequestCallback() {
			public void onSuccess(String response) {
				JSONObject me = lireJSON(response);
				// Registers the Facebook id and name with the game server, then reloads the
				// friends ranking on the update thread.
				dorrinexBase.setPlayerInfos(me.optString("id"), me.optString("name"), new ICallback() {
					public void callback(JSONObject result) {
						runOnUpdateThread(new Runnable() {
							public void run() {
								ActionBtnAmis();
							}
						});
					}
				});
			}

			// On failure the friends ranking is still reloaded, and it shows the login button
			// again if the session is still invalid.
			public void onFailure() {
				runOnUpdateThread(new Runnable() {
					public void run() {
						ActionBtnAmis();
					}
				});
			}
		});
	}

	/**
	 * Unparseable text becomes an empty object, so callers' opt lookups fall back to their
	 * defaults instead of throwing.
	 */
	private static JSONObject lireJSON(String reponse) {
		try {
			return new JSONObject(reponse);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	// remplit les lignes du classement dans l'ordre, vide les suivantes ; les photos sont chargées hors du thread de mise à jour
	private void afficherClassement(final JSONArray joueurs, final boolean photos) {
		runOnUpdateThread(new Runnable() {
			public void run() {
				// All 25 rows are always written, so rows past the end of a shorter list, or every
				// row when joueurs is null, are cleared rather than left over from the last
				// ranking.
				for (int i = 0; i < 25; i++) {
					JSONObject joueur = joueurs == null ? null : joueurs.optJSONObject(i);
					if (joueur == null) {
						rankScreen.getTxtName()[i].setText("");
						rankScreen.getTxtScore()[i].setText("");
						rankScreen.setTextLevel(i, "");
						rankScreen.setSpriteLevel(i, 0);
						continue;
					}
					String nom = joueur.optString("name", "");
					// An empty name or the literal text "null" shows the default name string.
					rankScreen.getTxtName()[i].setText(nom.length() == 0 || nom.equals("null") ? getString(R.string.nomParDefaut) : nom);
					rankScreen.getTxtScore()[i].setText(joueur.optInt("bestscore") + "");
					// A missing level shows as level 1 in both the text and the sprite.
					rankScreen.setTextLevel(i, "Niveau " + joueur.optInt("level", 1));
					rankScreen.setSpriteLevel(i, joueur.optInt("level", 1));
					if (photos) chargerPhoto(i, joueur.optString("fbuid"));
				}
			}
		});
	}

	private void chargerPhoto(final int i, final String fbuid) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Downloading and decoding run on a new thread for each row, and the photo is
					// applied back on the update thread.
					InputStream is = new URL("http://graph.facebook.com/" + fbuid + "/picture").openStream();
					final Bitmap photo = BitmapFactory.decodeStream(is);
					is.close();
					if (photo == null) return;
					// Each photo gets its own 64x64 atlas, which stays loaded until a later photo
					// replaces it in the same row.
					final BitmapTextureAtlas photoTexture = new BitmapTextureAtlas(64, 64);
					final TextureRegion photoTR = BitmapTextureAtlasTextureRegionFactory.createFromSource(photoTexture, new IBitmapTextureAtlasSource() {
						public int getWidth() {
							return photo.getWidth();
						}

						public int getHeight() {
							return photo.getHeight();
						}

						// AndEngine recycle le bitmap une fois chargé : une copie à chaque chargement
						public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
							return photo.copy(pBitmapConfig, false);
						}
					}, 0, 0);
					mEngine.getTextureManager().loadTextures(photoTexture);
					runOnUpdateThread(new Runnable() {
						public void run() {
							// The new photo is set before the old texture is unloaded, so the row
							// never shows a texture that has already been unloaded.
							rankScreen.setPhoto(i, photoTR);
							// la photo précédente de la ligne n'est plus montrée : sa texture est libérée
							if (photoTextures[i] != null) mEngine.getTextureManager().unloadTexture(photoTextures[i]);
							photoTextures[i] = photoTexture;
						}
					});
				} catch (Exception e) {
					// Any failure, whether network, decoding or texture, is logged and leaves the
					// row's current photo in place.
					Log.e("game", "Photo de " + fbuid + " : " + e.getMessage());
				}
			}
		}).start();
	}

	//------------------------------ Crédits : achats et Tapjoy ------------------------------

	public void purchase(String id) {
		// Sends the purchase to whichever store client onCreate created.
		if (isAmazonVersion()) dorrinexAmazonIAP.purchase(id);
		else dorrinexBilling.purchase(id);
	}

	public void startTapJoy() {
		// Opens Tapjoy's offer list; points earned there reach tapJoyListener, which onCreate set
		// as the earned-points notifier.
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
}
