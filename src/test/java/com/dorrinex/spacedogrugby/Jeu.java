/*
 * Drives the game under Robolectric the way a device would. It prepares the device (network, phone
 * identifier, a bound Google Play billing service) and builds GameActivity, waiting until the menu
 * shows the credits. It sends finger events to the game's surface and reads back the AndEngine
 * texts on screen as sorted "text@x,y" entries. The last built activity and the market sit in
 * static fields shared by every test, so each test must call fermer when done.
 */
package com.dorrinex.spacedogrugby;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.MarketBillingService;
import com.dorrinex.andengine.lib.scrollView.HorizontalScrollView;
import com.dorrinex.andengine.lib.scrollView.VerticalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Ce qu'Android fait autour du jeu, joué ici par Robolectric : l'appareil (Wi-Fi ou sans réseau, son identifiant),
 * le market qui se lie au jeu, le lancement de GameActivity, le doigt sur l'écran, et ce que l'écran montre.
 */
public class Jeu {
	/**
	 * Recreated by each appareil call; demarrer then sets whether it accepts payment.
	 */
	public static MarketBillingService market;
	/**
	 * The activity last built by construire, torn down by fermer.
	 */
	private static ActivityController<? extends GameActivity> controleur;

	public static StandInServer serveur() throws Exception {
		// Resets the shared server, then registers an interstitial and a banner for each of the
		// two game versions, so every test starts with the same ads.
		StandInServer serveur = StandInServer.get();
		serveur.reset();
		serveur.setAd("spacedogrugby-interstitiel", "banner", "inter", "http://www.dorrinex.com/", "", 0);
		serveur.setAd("spacedogrugby-banner", "banner", "banniere", "http://www.dorrinex.com/jeux", "", 0);
		serveur.setAd("amazon-interstitiel", "banner", "inter", "http://www.dorrinex.com/", "", 0);
		serveur.setAd("amazon-banner", "banner", "banniere", "http://www.dorrinex.com/jeux", "", 0);
		return serveur;
	}

	/** L'appareil : en Wi-Fi ou sans réseau, identifiant "appareil-1", le market de Google Play installé. */
	public static void appareil(boolean reseau) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi when reseau is true, otherwise no active network at all.
		shadowOf(cm).setActiveNetworkInfo(reseau ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		// Android's getDeviceId needs this permission; RankTest looks the device up on the server
		// by this same "appareil-1".
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("appareil-1");
		// A new, unpaid market, bound to the BIND intent of the com.android.vending package so
		// that binding this intent reaches this object.
		market = new MarketBillingService(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"), market);
	}

	public static <T extends GameActivity> T lancer(Class<T> classe, boolean reseau) {
		// Unlike demarrer, returns as soon as the activity is set up, without writing credits or
		// waiting.
		appareil(reseau);
		return construire(classe);
	}

	private static <T extends GameActivity> T construire(Class<T> classe) {
		// setup() carries the activity through creation to resumed and visible.
		ActivityController<T> c = Robolectric.buildActivity(classe).setup();
		controleur = c;
		return c.get();
	}

	/** Ferme le jeu lancé, qui se désinscrit des événements des bibliothèques. */
	public static void fermer() {
		// The null check makes a second call, or a call with nothing launched, do nothing.
		if (controleur != null) controleur.pause().stop().destroy();
		controleur = null;
	}

	/** Le jeu démarré, une fois l'issue de l'interstitiel arrivée : le menu montre les crédits. */
	public static GameActivity demarrer(int credits) throws Exception {
		return demarrer(GameActivity.class, credits, false);
	}

	/** Le jeu démarré, le market payant ou non. */
	public static <T extends GameActivity> T demarrer(Class<T> classe, int credits, boolean marchePaye) throws Exception {
		// Credits are written before the activity is built so startup reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("ListeVariables", 0).edit().putInt("credits", credits).commit();
		appareil(true);
		// Set only after appareil, which has just replaced the market with an unpaid one.
		market.setPaid(marchePaye);
		final T jeu = construire(classe);
		// Startup counts as done once the credit label has text; if it never fills, attendre gives
		// up after 10 s and the activity is returned anyway.
		attendre(new Callable<Boolean>() {
			public Boolean call() {
				return !jeu.creditText.getText().isEmpty();
			}
		});
		return jeu;
	}

	public static String hud(GameActivity jeu) {
		// No HUD means the scene is shown, which the tests call "menu".
		return jeu.getEngine().getCamera().hasHUD() ? jeu.getEngine().getCamera().getHUD().getClass().getSimpleName() : "menu";
	}

	/** Fait tourner le thread principal jusqu'à ce que la condition soit vraie (10 s au plus). */
	public static boolean attendre(Callable<Boolean> condition) throws Exception {
		// Uses wall-clock time: each pass runs pending main-looper tasks, checks the condition,
		// then sleeps 20 ms so other threads can progress; returns false after 10 s.
		long fin = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Laisse les réponses du réseau arriver pendant la durée donnée. */
	public static void patienter(long ms) throws Exception {
		// attendre's 10 s cap bounds this too, so a wait above 10000 ms ends at 10 s.
		final long fin = System.currentTimeMillis() + ms;
		attendre(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= fin;
			}
		});
	}

	private static void doigt(Activity activity, int action, float x, float y) {
		// The content view's first child is taken as the game's surface that receives touches.
		View surface = activity.findViewById(android.R.id.content);
		surface = ((android.view.ViewGroup) surface).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Down time equals event time and meta state is 0; after dispatch the event is recycled
		// and the looper idled, so posted handling runs before the next event.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		surface.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void toucher(Activity activity, float x, float y) {
		doigt(activity, MotionEvent.ACTION_DOWN, x, y);
		doigt(activity, MotionEvent.ACTION_UP, x, y);
	}

	public static void glisser(Activity activity, float x1, float y1, float x2, float y2) {
		doigt(activity, MotionEvent.ACTION_DOWN, x1, y1);
		// Ten evenly spaced moves; from x 600 to 200 they land at 560, 520, and so on down to 200.
		for (int i = 1; i <= 10; i++) doigt(activity, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		doigt(activity, MotionEvent.ACTION_UP, x2, y2);
	}

	/** Les textes que l'écran montre (HUD de la caméra, sinon la scène), "texte@x,y", de haut en bas. */
	public static List<String> ecran(GameActivity activity) {
		Entity racine = activity.getEngine().getCamera().hasHUD() ? activity.getEngine().getCamera().getHUD() : activity.getEngine().getScene();
		List<String> lignes = new ArrayList<String>();
		// The starting zone is the 800x480 screen set by the tests' qualifiers.
		parcourir(racine, new float[] { 0, 0, 800, 480 }, lignes);
		// Each line starts with zero-padded y then x, so sorting orders top to bottom, then left
		// to right; a text at (40.7, 40.2) becomes "00400040|120@40,40", returned as "120@40,40".
		Collections.sort(lignes);
		List<String> textes = new ArrayList<String>();
		for (String ligne : lignes) textes.add(ligne.substring(ligne.indexOf('|') + 1));
		return textes;
	}

	/** Les textes seuls. */
	public static List<String> textes(GameActivity activity) {
		List<String> textes = new ArrayList<String>();
		// Cut at the last '@' so a text that itself contains '@' keeps it.
		for (String ligne : ecran(activity)) textes.add(ligne.substring(0, ligne.lastIndexOf('@')));
		return textes;
	}

	private static void parcourir(Entity e, float[] zone, List<String> lignes) {
		// An invisible entity hides its whole subtree.
		if (!e.isVisible()) return;
		if (e instanceof HorizontalScrollView) {
			HorizontalScrollView s = (HorizontalScrollView) e;
			// A scroll view narrows the zone to its own span on its axis; x 100 and width 500
			// within the full screen give [100, 600).
			zone = new float[] { Math.max(zone[0], s.x), zone[1], Math.min(zone[2], s.x + s.width), zone[3] };
		} else if (e instanceof VerticalScrollView) {
			VerticalScrollView s = (VerticalScrollView) e;
			zone = new float[] { zone[0], Math.max(zone[1], s.y), zone[2], Math.min(zone[3], s.y + s.height) };
		}
		if (e instanceof Text && ((Text) e).getText().trim().length() > 0) {
			float[] p = e.convertLocalToSceneCoordinates(0, 0);
			// Only non-blank texts whose scene origin lies in the half-open zone are kept; the
			// origin alone decides, so a text partly outside still counts.
			if (p[0] >= zone[0] && p[0] < zone[2] && p[1] >= zone[1] && p[1] < zone[3]) {
				lignes.add(String.format("%04d%04d|%s@%d,%d", (int) p[1], (int) p[0], ((Text) e).getText().trim(), (int) p[0], (int) p[1]));
			}
		}
		// Children inherit the narrowed zone, so nested scroll views intersect.
		for (int i = 0; i < e.getChildCount(); i++) parcourir(e.getChild(i), zone, lignes);
	}

	public static String dernierToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
