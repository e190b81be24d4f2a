/*
 * Follows tweets through DorrinexTwitter's OAuth flow, with the three OAuth URLs set to plain-http
 * addresses and tweets counted by the StandInServer. The first sendTweet has no token, so it
 * starts PrepareRequestTokenActivity, which sends the user to the authorize URL. The test plays
 * the browser by reading the redirect and handing it back as a new intent. Once the token is
 * stored, later tweets go out without any activity, and sendTweet returns at once.
 */
package com.dorrinex.lib.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dorrinex.spacedogrugby.Jeu;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TwitterTest {

	@Test
	public void sansJetonLActiviteLObtientPuisLeTweetPartDirectement() throws Exception {
		final StandInServer serveur = Jeu.serveur();
		// The URLs are static fields, so they are set before the instance is built and stay set
		// afterwards.
		DorrinexTwitter.REQUEST_URL = "http://api.twitter.com/oauth/request_token";
		DorrinexTwitter.ACCESS_URL = "http://api.twitter.com/oauth/access_token";
		DorrinexTwitter.AUTHORIZE_URL = "http://api.twitter.com/oauth/authorize";
		final Activity jeu = Robolectric.buildActivity(Activity.class).setup().get();
		DorrinexTwitter twitter = new DorrinexTwitter(jeu, "cle", "secret");

		twitter.sendTweet("J'ai fait 1500 m !");
		final Intent[] lancee = new Intent[1];
		// The activity is launched from background work, so the started intent is polled for.
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				lancee[0] = shadowOf(jeu).getNextStartedActivity();
				return lancee[0] != null;
			}
		}));
		Intent demande = lancee[0];
		assertEquals(PrepareRequestTokenActivity.class.getName(), demande.getComponent().getClassName());
		ActivityController<PrepareRequestTokenActivity> controleur = Robolectric.buildActivity(PrepareRequestTokenActivity.class, demande).setup();
		final PrepareRequestTokenActivity preparation = controleur.get();
		final Intent[] navigateur = new Intent[1];
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				navigateur[0] = shadowOf(preparation).getNextStartedActivity();
				return navigateur[0] != null;
			}
		}));
		// The authorize URL carries the request token as oauth_token.
		assertTrue(navigateur[0].getDataString().startsWith(DorrinexTwitter.AUTHORIZE_URL + "?oauth_token="));

		// la part de l'utilisateur dans le navigateur : Twitter le renvoie vers le jeu avec son vérificateur
		HttpURLConnection autorisation = (HttpURLConnection) new URL(navigateur[0].getDataString()).openConnection();
		// Redirects are not followed, so the Location header, the callback URI with the verifier,
		// can be read and passed to the activity.
		autorisation.setInstanceFollowRedirects(false);
		String retour = autorisation.getHeaderField("Location");
		// newIntent delivers the callback to the running activity, which finishes once the waiting
		// tweet has been posted.
		controleur.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(retour)));
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return serveur.tweets().size() == 1 && preparation.isFinishing();
			}
		}));
		assertEquals("J'ai fait 1500 m !", serveur.tweets().get(0));
		// The token obtained is saved in the default preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(jeu).getString("oauth_token", "").startsWith("access-"));

		// Twitter tarde à répondre : sendTweet, appelé du thread de l'interface, n'attend pas
		synchronized (serveur) {
			// sendTweet is called while the test holds the server object's monitor and must return
			// within a second; the second tweet is awaited only after the block ends.
			long debut = System.currentTimeMillis();
			twitter.sendTweet("Et 2000 m !");
			assertTrue(System.currentTimeMillis() - debut < 1000);
		}
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return serveur.tweets().size() == 2;
			}
		}));
		// With a saved token, no authorisation activity is started again.
		assertNull("plus besoin de l'activité", shadowOf(jeu).getNextStartedActivity());
	}
}
