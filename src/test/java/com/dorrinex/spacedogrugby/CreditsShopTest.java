/*
 * Exercises the credits shop: tearing the screen down and rebuilding it, Google Play purchases
 * with the market unpaid or paid, an Amazon-version purchase adding a pack to the saved credits,
 * and Tapjoy points appearing once awarded. Each test starts from a freshly reset ad server. Each
 * test ends by closing the activity and putting the Amazon purchase status, which lives in static
 * state, back to FAILED so one test's SUCCESSFUL never carries into the next.
 */
package com.dorrinex.spacedogrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.tapjoy.TapjoyConnect;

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
public class CreditsShopTest {

	/** La version Amazon du jeu : celle dont R.string.VERSION_AMAZON vaut true. */
	public static class GameActivityAmazon extends GameActivity {
		@Override
		public boolean isAmazonVersion() {
			return true;
		}
	}

	@Before
	public void serveur() throws Exception {
		Jeu.serveur();
	}

	@After
	public void fermer() {
		Jeu.fermer();
		// The purchasing manager keeps this status in a static field shared by every test in the
		// run, so it must be restored here; FAILED is also its starting value.
		PurchasingManager.setSandboxStatus(PurchaseRequestStatus.FAILED);
	}

	/**
	 * Reads the saved count from the same preferences file and key that Jeu.demarrer writes, 0
	 * when absent.
	 */
	private static int credits() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ListeVariables", 0).getInt("credits", 0);
	}

	/** Fait défiler les packs jusqu'à celui qui affiche ce nombre de pièces, et le touche. */
	private static void toucherPack(GameActivity jeu, String pieces) throws Exception {
		// Swipes the pack list leftward, then gives it 1.5 s to settle before positions are read.
		Jeu.glisser(jeu, 600, 260, 200, 260);
		Jeu.patienter(1500);
		for (String texte : Jeu.ecran(jeu)) {
			// Entries read "text@x,y", so this matches the pack whose text is exactly the coin
			// count.
			if (texte.startsWith(pieces + "@")) {
				String[] xy = texte.substring(texte.indexOf('@') + 1).split(",");
				// Taps 80 px above the label's origin; for example "140@320,300" gives a tap at
				// (320, 220).
				Jeu.toucher(jeu, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) - 80);
				Jeu.patienter(300);
				return;
			}
		}
		// The failure lists everything on screen, showing which packs were visible.
		throw new AssertionError("pack de " + pieces + " introuvable : " + Jeu.ecran(jeu));
	}

	@Test
	public void enleverLEcranCacheToutEtLeReconstruireLeRemet() throws Exception {
		GameActivity jeu = Jeu.demarrer(100);
		Jeu.toucher(jeu, 650, 215);
		CreditsScreen ecran = (CreditsScreen) jeu.getEngine().getCamera().getHUD();
		String montre = Jeu.ecran(jeu).toString();
		// Removing the screen must leave no visible text at all; rebuilding must restore the exact
		// same sorted list, positions included.
		ecran.enleverScreen();
		assertEquals("[]", Jeu.ecran(jeu).toString());
		ecran.buildScreen();
		assertEquals(montre, Jeu.ecran(jeu).toString());
	}

	@Test
	public void googlePlaySansPaiementNEstPasSupporte() throws Exception {
		GameActivity jeu = Jeu.demarrer(100);
		// With the market unpaid, every billing request is answered as unavailable, so the
		// unsupported toast appears at startup and a pack tap changes nothing.
		assertTrue(ShadowToast.showedToast("Achat non-supporté"));
		Jeu.toucher(jeu, 650, 215);
		Jeu.toucher(jeu, 400, 260);
		Jeu.patienter(300);
		assertFalse(ShadowToast.showedToast("Demande d'achat acceptée"));
		assertEquals(100, credits());
	}

	@Test
	public void googlePlayPayantAccepteLaDemandeMaisRefuseLAchatNonSigneParLeJeu() throws Exception {
		GameActivity jeu = Jeu.demarrer(GameActivity.class, 100, true);
		assertFalse(ShadowToast.showedToast("Achat non-supporté"));
		Jeu.toucher(jeu, 650, 215);
		// The paid market accepts the request and broadcasts a purchase signed with a key pair it
		// generates itself; the test expects no item-bought toast and no credit change.
		toucherPack(jeu, "140");
		assertTrue(ShadowToast.showedToast("Demande d'achat acceptée"));
		assertFalse(ShadowToast.showedToast("Objet pack_3 acheté"));
		assertEquals(100, credits());
	}

	@Test
	public void amazonPayantCrediteLePackEnPlusDesCreditsDepensesDepuisLeDebut() throws Exception {
		GameActivity jeu = Jeu.demarrer(GameActivityAmazon.class, 100, false);
		Jeu.toucher(jeu, 155, 215);
		Jeu.toucher(jeu, 190, 320);
		Jeu.toucher(jeu, 550, 330);
		// 100 credits minus the 35-credit helmet leaves 65; the two back taps then return from the
		// item screen and the items list to the menu.
		assertEquals("le casque acheté", 65, credits());
		Jeu.toucher(jeu, 697, 52);
		Jeu.toucher(jeu, 697, 52);

		Jeu.toucher(jeu, 650, 215);
		toucherPack(jeu, "140");
		assertEquals("sans paiement, rien", 65, credits());
		PurchasingManager.setSandboxStatus(PurchaseRequestStatus.SUCCESSFUL);
		toucherPack(jeu, "140");
		// 65 + 140 = 205: with SUCCESSFUL the receipt carries the pack's SKU, the pack is added to
		// what the helmet left, and the menu label follows.
		assertEquals(205, credits());
		assertEquals("205", jeu.creditText.getText());
	}

	@Test
	public void lesPointsTapjoyGagnesSAffichent() throws Exception {
		GameActivity jeu = Jeu.demarrer(100);
		Jeu.toucher(jeu, 650, 215);
		Jeu.toucher(jeu, 230, 260);
		// The credits-screen button at (230, 260) opens the offer wall once; awarding 50 points
		// then raises both the saved count and the label from 100 to 150.
		assertEquals("le mur d'offres est ouvert", 1, TapjoyConnect.getTapjoyConnectInstance().getOffersShown());
		assertEquals(100, credits());
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(50);
		assertEquals("150", jeu.creditText.getText());
		assertEquals(150, credits());
	}
}
