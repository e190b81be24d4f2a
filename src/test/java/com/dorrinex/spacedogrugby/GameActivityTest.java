/*
 * Checks the main menu. After startup it shows only the saved credit count, with the ad
 * interstitial over it. Each of its four buttons opens its screen, and the back button returns to
 * the menu. Startup without a network must still reach the menu.
 */
package com.dorrinex.spacedogrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameActivityTest {
	/**
	 * Button positions, paired by index with the HUD class names in ECRANS.
	 */
	private static final float[][] BOUTONS = { { 155, 215 }, { 335, 215 }, { 495, 215 }, { 650, 215 } };
	private static final String[] ECRANS = { "ItemsScreen", "AchievementsScreen", "RankScreen", "CreditsScreen" };

	@After
	public void fermer() {
		Jeu.fermer();
	}

	@Test
	public void leMenuMontreLesCreditsEtChaqueBoutonOuvreSonEcranPuisRevient() throws Exception {
		Jeu.serveur();
		GameActivity jeu = Jeu.demarrer(120);
		assertTrue("l'interstitiel du serveur de pub est affiché", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[120@40,40]", Jeu.ecran(jeu).toString());
		for (int i = 0; i < BOUTONS.length; i++) {
			Jeu.toucher(jeu, BOUTONS[i][0], BOUTONS[i][1]);
			assertEquals(ECRANS[i], Jeu.hud(jeu));
			assertTrue(Jeu.textes(jeu).contains("Retour"));
			// Only the first two screens, items and achievements, are checked for the credit
			// count.
			if (i < 2) assertTrue("l'écran montre les crédits", Jeu.textes(jeu).contains("120"));
			Jeu.toucher(jeu, 697, 52);
			assertEquals("menu", Jeu.hud(jeu));
		}
	}

	@Test
	public void sansReseauLeDemarrageSeTermineQuandMeme() throws Exception {
		Jeu.serveur();
		// Credits are written by hand because lancer, unlike demarrer, writes none.
		RuntimeEnvironment.getApplication().getSharedPreferences("ListeVariables", 0).edit().putInt("credits", 40).commit();
		// lancer is used rather than demarrer, since demarrer forces the network on and waits for
		// the credit label.
		GameActivity jeu = Jeu.lancer(GameActivity.class, false);
		Jeu.patienter(100);
		assertEquals("[40@40,40]", Jeu.ecran(jeu).toString());
		Jeu.toucher(jeu, 650, 215);
		assertEquals("CreditsScreen", Jeu.hud(jeu));
	}
}
