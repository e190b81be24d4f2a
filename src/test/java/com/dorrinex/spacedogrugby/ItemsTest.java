/*
 * Covers the items screens: buying, upgrading and equipping an item, with the credits and levels
 * saved in preferences. It also covers the refusal when credits run short, unlocking by player
 * level, and the list's horizontal scrolling and hit testing.
 */
package com.dorrinex.spacedogrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ItemsTest {
	/**
	 * The preferences file the game saves into, reopened before each test.
	 */
	private SharedPreferences prefs;

	@Before
	public void serveur() throws Exception {
		Jeu.serveur();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ListeVariables", 0);
	}

	@After
	public void fermer() {
		Jeu.fermer();
	}

	@Test
	public void acheterAmeliorerEquiperPuisManquerDeCredits() throws Exception {
		GameActivity jeu = Jeu.demarrer(90);
		Jeu.toucher(jeu, 155, 215);
		Jeu.toucher(jeu, 190, 320);
		assertEquals("ItemScreen", Jeu.hud(jeu));
		List<String> ecran = Jeu.textes(jeu);
		assertTrue(ecran.contains("Casque"));
		assertTrue(ecran.contains("Obtenir"));
		assertTrue("le prix du casque", ecran.contains("35"));

		// Obtenir at (550, 330) costs the helmet's 35: 90 - 35 = 55, and item1 goes to level 1.
		Jeu.toucher(jeu, 550, 330);
		ecran = Jeu.textes(jeu);
		assertEquals(55, prefs.getInt("credits", 0));
		assertTrue(ecran.contains("55"));
		assertFalse(ecran.contains("Obtenir"));
		assertTrue(ecran.contains("Équiper"));
		assertTrue(ecran.contains("Améliorer"));
		assertEquals(1, prefs.getInt("item1", 0));

		// The upgrade costs 35 as well: 55 - 35 = 20, item1 reaches 2, and the next upgrade is
		// priced 52.
		Jeu.toucher(jeu, 550, 370);
		assertEquals(20, prefs.getInt("credits", 0));
		assertEquals("une brique de plus", 2, prefs.getInt("item1", 0));
		assertTrue("le prix de l'amélioration suivante", Jeu.textes(jeu).contains("52"));

		Jeu.toucher(jeu, 550, 280);
		assertTrue(Jeu.textes(jeu).contains("Déséquiper"));
		assertTrue(prefs.getBoolean("equipe1", false));

		// Back on the list, an owned item hides its price while an unowned one still shows it, and
		// the menu label already reads the new total.
		Jeu.toucher(jeu, 697, 52);
		ecran = Jeu.textes(jeu);
		assertFalse("le casque acquis ne montre plus son prix", ecran.contains("35"));
		assertTrue("le maillot Fidji montre le sien", ecran.contains("25"));
		assertEquals("20", jeu.creditText.getText());

		// The item at (190, 170), saved as item0, costs more than the 20 left, so buying shows the
		// toast and leaves both credits and item0 unchanged.
		Jeu.toucher(jeu, 190, 170);
		Jeu.toucher(jeu, 550, 330);
		assertEquals("Pas assez de crédits !", ShadowToast.getTextOfLatestToast());
		assertEquals(20, prefs.getInt("credits", 0));
		assertEquals(0, prefs.getInt("item0", 0));
		assertTrue(Jeu.textes(jeu).contains("Obtenir"));
	}

	@Test
	public void lesItemsSeDebloquentParPairesSelonLeNiveau() throws Exception {
		// Level 2 is saved before startup so the list is built with it: the Niveau 2 lock label
		// goes away and pair 1 shows its prices 45 and 55, while Niveau 3 stays locked.
		prefs.edit().putInt("level", 2).commit();
		GameActivity jeu = Jeu.demarrer(500);
		Jeu.toucher(jeu, 155, 215);
		List<String> ecran = Jeu.textes(jeu);
		assertFalse(ecran.contains("Niveau 2"));
		assertTrue("les prix de la paire 1", ecran.contains("45") && ecran.contains("55"));
		assertTrue(ecran.contains("Niveau 3"));

		Jeu.toucher(jeu, 470, 170);
		assertEquals("ItemScreen", Jeu.hud(jeu));
		assertTrue(Jeu.textes(jeu).contains("Maillot Japon"));
		// A locked item still opens its screen but offers no buy button.
		assertFalse("un item verrouillé ne s'achète pas", Jeu.textes(jeu).contains("Obtenir"));
	}

	/**
	 * Parses like the credits shop helper; null when the text is not on screen, including when its
	 * scroll view clips it.
	 */
	private static float[] position(GameActivity jeu, String texte) {
		for (String t : Jeu.ecran(jeu))
			if (t.startsWith(texte + "@")) {
				String[] xy = t.substring(t.indexOf('@') + 1).split(",");
				return new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) };
			}
		return null;
	}

	@Test
	public void glisserFaitDefilerLaListeEtToucherOuvreLItemSousLeDoigt() throws Exception {
		GameActivity jeu = Jeu.demarrer(0);
		Jeu.toucher(jeu, 155, 215);
		float[] avant = position(jeu, "Niveau 2");
		Jeu.glisser(jeu, 600, 300, 600, 460);
		// A vertical drag must leave the horizontal list's x positions exactly unchanged (delta
		// 0).
		assertEquals("hors de la liste, rien ne bouge", avant[0], position(jeu, "Niveau 2")[0], 0);

		// A 350 px leftward drag, plus 1.5 s to settle, brings the Niveau 6 label left of x = 600
		// and clips Niveau 2 out of the list's zone.
		Jeu.glisser(jeu, 600, 300, 250, 300);
		Jeu.patienter(1500);
		float[] canada = position(jeu, "Niveau 6");
		assertTrue("la liste a défilé", canada != null && canada[0] < 600);
		assertEquals(null, position(jeu, "Niveau 2"));
		// le verrou est à 28 px du bord de l'item, le texte à 4 px après le verrou de 14 px
		Jeu.toucher(jeu, canada[0] - 46 + 60, 150);
		assertEquals("ItemScreen", Jeu.hud(jeu));
		assertTrue(Jeu.textes(jeu).contains("Maillot Canada"));
	}
}
