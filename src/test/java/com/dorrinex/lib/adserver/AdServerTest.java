/*
 * Checks the ad server client against ads set on the StandInServer. It covers the interstitial and
 * banner shown at game start, pixel and click counts, recovery after an unknown banner type, an
 * unreadable refresh value and text banners. Ads load asynchronously, so results are awaited with
 * Jeu.attendre rather than read at once.
 */
package com.dorrinex.lib.adserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrinex.lib.adserver.core.BannerListener;
import com.dorrinex.spacedogrugby.GameActivity;
import com.dorrinex.spacedogrugby.Jeu;
import com.dorrinex.spacedogrugby.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AdServerTest {

	/**
	 * Jeu.fermer runs after every test, including those that never start the game.
	 */
	@After
	public void fermer() {
		Jeu.fermer();
	}

	/**
	 * Returns the game's ad layout once it holds a view; the result of the wait is not checked
	 * here, so the caller's own assertions catch a banner that never came.
	 */
	private static LinearLayout banniere(final GameActivity jeu) throws Exception {
		final LinearLayout layout = (LinearLayout) jeu.findViewById(R.id.linearLayoutAdServer);
		Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return layout.getChildCount() > 0;
			}
		});
		return layout;
	}

	@Test
	public void interstitielAuDemarrageEtBanniereQuiCompteSesClics() throws Exception {
		final StandInServer serveur = Jeu.serveur();
		// Starts the game with 30 credits; by the time it returns, the credit text shows them and
		// the interstitial dialog is open.
		GameActivity jeu = Jeu.demarrer(30);
		assertEquals("initialiser a montré les crédits", "30", jeu.creditText.getText());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		LinearLayout layout = banniere(jeu);
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertTrue(layout.getChildAt(0) instanceof ImageView);
		// Showing the banner counts one pixel hit for the ad named banniere.
		assertEquals(1, serveur.hits("pixel", "banniere"));

		// The click hit reaches the server asynchronously, and then the ad's URL opens in an
		// ACTION_VIEW intent.
		layout.getChildAt(0).performClick();
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return serveur.hits("click", "banniere") == 1;
			}
		}));
		Intent navigateur = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigateur.getAction());
		assertEquals("http://www.dorrinex.com/jeux", navigateur.getDataString());
	}

	@Test
	public void unTypeDeBanniereInconnuEchoueSansEmpecherLaSuivante() throws Exception {
		StandInServer serveur = Jeu.serveur();
		// An ad of type video is not shown as a banner, so after 500 ms the layout is still empty.
		serveur.setAd("spacedogrugby-banner", "video", "video", "http://www.dorrinex.com/", "", 0);
		Jeu.appareil(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final LinearLayout layout = new LinearLayout(activity);
		AdServerBannerConnector banniere = new AdServerBannerConnector(activity, "spacedogrugby-banner", new BannerListener(layout));
		banniere.getBanner();
		Jeu.patienter(500);
		assertEquals(0, layout.getChildCount());
		serveur.setAd("spacedogrugby-banner", "banner", "banniere", "http://www.dorrinex.com/jeux", "", 0);
		// Switching the same ad to a banner and asking the same connector again fills the layout,
		// so the earlier failure left the connector usable.
		banniere.getBanner();
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return layout.getChildCount() > 0;
			}
		}));
	}

	@Test
	public void unRafraichissementIllisibleLaisseLeDemarrageSeTerminer() throws Exception {
		// The last argument is "bientôt" here, where the other tests pass 0.
		Jeu.serveur().setAd("spacedogrugby-interstitiel", "banner", "inter", "http://www.dorrinex.com/", "", "bientôt");
		final GameActivity jeu = Jeu.demarrer(0);
		assertTrue("le menu répond", Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				// The touch is repeated on each poll because the menu may not answer until
				// start-up finishes; reaching CreditsScreen shows that it did.
				Jeu.toucher(jeu, 650, 215);
				return "CreditsScreen".equals(Jeu.hud(jeu));
			}
		}));
	}

	@Test
	public void uneBanniereTexteMontreSonTexte() throws Exception {
		Jeu.serveur().setAd("spacedogrugby-banner", "text", "texte", "http://www.dorrinex.com/", "Space Dog Rugby 2 est sorti !", 0);
		GameActivity jeu = Jeu.demarrer(0);
		// A text ad shows as a TextView holding the ad's text.
		TextView texte = (TextView) banniere(jeu).getChildAt(0);
		assertEquals("Space Dog Rugby 2 est sorti !", texte.getText().toString());
	}
}
