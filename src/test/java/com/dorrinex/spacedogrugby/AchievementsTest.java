/*
 * Opens the achievements screen from the menu with preset records and checks which achievements
 * are marked met, which rewards are shown and that credits are paid only once. The records are
 * written to the ListeVariables preferences before the game starts.
 */
package com.dorrinex.spacedogrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AchievementsTest {

	@After
	public void fermer() {
		Jeu.fermer();
	}

	@Test
	public void lesDefisRealisesRapportentLeurRecompenseUneFois() throws Exception {
		Jeu.serveur();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ListeVariables", 0);
		// distance 2500 m : défis 500, 1000 et 2000 ; 10 rebonds : défis 3, 5 et 10
		prefs.edit().putInt("recordScore", 2500).putInt("recordRebonds", 10).commit();
		GameActivity jeu = Jeu.demarrer(10);
		// Touching (335, 215) opens the achievements screen.
		Jeu.toucher(jeu, 335, 215);
		assertEquals("AchievementsScreen", Jeu.hud(jeu));
		List<String> ecran = Jeu.textes(jeu);
		assertTrue("défis réalisés", ecran.contains("6"));
		assertTrue(ecran.contains("2500m"));
		assertTrue("récompense du défi 4000 m, ouvert", ecran.contains("8"));
		assertFalse("récompenses gagnées cachées", ecran.contains("1") || ecran.contains("2") || ecran.contains("4"));
		for (int i = 0; i < 25; i++) {
			// Achievements 0 to 2 and 10 to 12, the six met, are marked true, and every other of
			// the 25 stays false.
			boolean realise = i <= 2 || (i >= 10 && i <= 12);
			assertEquals("défi " + i, realise, prefs.getBoolean("defi" + i, false));
		}
		// The 10 starting credits plus 7 for each group of three achievements met.
		assertEquals(10 + 7 + 7, prefs.getInt("credits", 0));
		assertTrue(ecran.contains("24"));

		// Leaving and reopening the screen must not pay the rewards again.
		Jeu.toucher(jeu, 697, 52);
		Jeu.toucher(jeu, 335, 215);
		assertEquals("rien de plus à la seconde ouverture", 24, prefs.getInt("credits", 0));
		assertEquals("24", jeu.creditText.getText());
	}
}
