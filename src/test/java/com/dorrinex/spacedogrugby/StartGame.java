/*
 * Runs the game from the command line instead of asserting. It starts GameActivity with the
 * options given as system properties and replays the touches and drags listed in one of them.
 * After startup and after each step, it prints the open screen and its texts, plus any
 * interstitial, banner or new toast.
 */
package com.dorrinex.spacedogrugby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Lance le jeu comme Android le ferait, avec le serveur de remplacement, joue les touchers donnés par
 * -Dtouches="x,y x,y>x2,y2 ..." (un toucher, ou un glissé de x,y à x2,y2) et imprime ce que l'écran montre après chacun.
 * -Dcredits=N donne au joueur N crédits sauvegardés. -Dreseau=non démarre sans réseau.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartGame {
	/**
	 * Number of toasts shown as of the last print, so only a toast newer than that is reported.
	 */
	private int toasts = 0;

	@Test
	public void jouer() throws Exception {
		Jeu.serveur();
		int credits = Integer.parseInt(System.getProperty("credits", "0"));
		RuntimeEnvironment.getApplication().getSharedPreferences("ListeVariables", 0).edit().putInt("credits", credits).commit();
		// The network stays on unless reseau is exactly "non", including when it is unset.
		GameActivity jeu = Jeu.lancer(GameActivity.class, !"non".equals(System.getProperty("reseau")));
		// 1.5 s lets startup and its first network replies land before the first print.
		Jeu.patienter(1500);
		montrer(jeu, "Démarrage");
		String touches = System.getProperty("touches", "").trim();
		// An empty property yields no step, since splitting "" would give one empty token;
		// "650,215 600,260>200,260" gives a tap, then a drag.
		for (String t : touches.isEmpty() ? new String[0] : touches.split("\\s+")) {
			String[] points = t.split(">");
			float[] a = point(points[0]);
			if (points.length > 1) {
				float[] b = point(points[1]);
				Jeu.glisser(jeu, a[0], a[1], b[0], b[1]);
			} else {
				Jeu.toucher(jeu, a[0], a[1]);
			}
			// Each step gets 800 ms for animations and replies before printing.
			Jeu.patienter(800);
			montrer(jeu, "Après " + t);
		}
	}

	/**
	 * Parses "x,y" into floats; a malformed point throws and ends the run.
	 */
	private static float[] point(String s) {
		String[] xy = s.split(",");
		return new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) };
	}

	private void montrer(GameActivity jeu, String titre) {
		// The screen name follows the same rule as Jeu.hud.
		System.out.println("==== " + titre + " : " + (jeu.getEngine().getCamera().hasHUD() ? jeu.getEngine().getCamera().getHUD().getClass().getSimpleName() : "menu"));
		List<String> lignes = Jeu.ecran(jeu);
		for (String ligne : lignes) System.out.println("  " + ligne);
		Dialog dialogue = ShadowDialog.getLatestDialog();
		if (dialogue != null && dialogue.isShowing()) System.out.println("  [interstitiel affiché par-dessus]");
		LinearLayout banniere = (LinearLayout) jeu.findViewById(R.id.linearLayoutAdServer);
		if (banniere.getChildCount() > 0 && banniere.isShown()) System.out.println("  [bannière : " + banniere.getChildAt(0).getClass().getSimpleName() + "]");
		List<android.widget.Toast> vus = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Only the latest toast's text is printed, so two toasts in one step show as one.
		if (vus.size() > toasts) System.out.println("  [toast : " + ShadowToast.getTextOfLatestToast() + "]");
		toasts = vus.size();
	}
}
