/*
 * Tests DorrinexFacebook with a Facebook class whose graph data and login outcome are set through
 * static methods. Request and dialog callbacks may run on other threads, so every result goes into
 * one list under its lock, and attendreRecu polls until enough entries exist. It covers login
 * before a request, kept sessions and logout, cancelled login, refusal of a second dialog and
 * failure without network.
 */
package com.dorrinex.lib.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.dorrinex.spacedogrugby.Jeu;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FacebookTest {
	/**
	 * Each callback appends one string, so the list order is the order of arrival.
	 */
	private final List<String> recu = new ArrayList<String>();

	private final IFBRequestCallback rappel = new IFBRequestCallback() {
		public void onSuccess(String response) {
			synchronized (recu) { recu.add(response); }
		}

		public void onFailure() {
			synchronized (recu) { recu.add("echec"); }
		}
	};

	/**
	 * Builds a dialog callback that prefixes each event with its name, so results from two dialogs
	 * can be told apart; onComplete records the returned "name" value.
	 */
	private IFBDialogCallback dialogue(final String nom) {
		return new IFBDialogCallback() {
			public void onComplete(Bundle values) { synchronized (recu) { recu.add(nom + " fini " + values.getString("name")); } }
			public void onFacebookError(FacebookError e) { synchronized (recu) { recu.add(nom + " erreur"); } }
			public void onError(DialogError e) { synchronized (recu) { recu.add(nom + " " + e.getMessage()); } }
			public void onCancel() { synchronized (recu) { recu.add(nom + " annulé"); } }
		};
	}

	private void attendreRecu(final int n) throws Exception {
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (recu) { return recu.size() >= n; }
			}
		}));
	}

	/**
	 * The login outcome is static, so it is reset to SUCCESS after every test.
	 */
	@After
	public void connexionNormale() {
		Facebook.setLoginOutcome(Facebook.LoginOutcome.SUCCESS);
	}

	private Activity activity(boolean reseau) {
		Jeu.appareil(reseau);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void uneRequeteSansSessionConnecteDAbordPuisLaSessionEstGardee() throws Exception {
		Facebook.setGraph("fb-rex", "Rex");
		Activity activity = activity(true);
		DorrinexFacebook fb = new DorrinexFacebook(activity, "spacedogrugby", new String[] { "publish_stream" });
		assertFalse(fb.isSessionValid());
		// With no session yet, the request logs in first, then runs and returns the graph entry
		// for Rex.
		fb.request("GET", "me", null, rappel);
		attendreRecu(1);
		assertTrue(recu.get(0).contains("\"name\":\"Rex\""));
		assertTrue(fb.isSessionValid());

		// A new instance with the same activity and app id finds the saved session and the same
		// token.
		DorrinexFacebook apres = new DorrinexFacebook(activity, "spacedogrugby", new String[] { "publish_stream" });
		assertTrue("la session revient par SessionStore", apres.isSessionValid());
		assertEquals(fb.getAccessToken(), apres.getAccessToken());

		apres.logout();
		// Logout may finish clearing later, so a fresh instance is polled until it reports no
		// session.
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return !new DorrinexFacebook(activity, "spacedogrugby", new String[0]).isSessionValid();
			}
		}));
	}

	@Test
	public void uneConnexionAnnuleeFaitEchouerLaRequeteEnAttente() throws Exception {
		Facebook.setLoginOutcome(Facebook.LoginOutcome.CANCEL);
		DorrinexFacebook fb = new DorrinexFacebook(activity(true), "spacedogrugby", new String[0]);
		fb.request("GET", "me/friends", null, rappel);
		attendreRecu(1);
		// With login cancelled, the waiting request fails through onFailure and no session is
		// kept.
		assertEquals("[echec]", recu.toString());
		assertFalse(fb.isSessionValid());
	}

	@Test
	public void unSecondDialogueEstRefuseTantQueLePremierEstOuvert() throws Exception {
		DorrinexFacebook fb = new DorrinexFacebook(activity(true), "spacedogrugby", new String[0]);
		// This request sets up the session and fills index 0 of the list.
		fb.request("GET", "me", null, rappel);
		attendreRecu(1);
		Bundle params = new Bundle();
		params.putString("name", "Space Dog Rugby");
		fb.dialog("feed", params, dialogue("premier"));
		// Opened while the first is still up, the second dialog fails at once with "dialog busy"
		// at index 1, before the first completes with the name it was given at index 2.
		fb.dialog("feed", params, dialogue("second"));
		attendreRecu(3);
		assertEquals("second dialog busy", recu.get(1));
		assertEquals("premier fini Space Dog Rugby", recu.get(2));
	}

	@Test
	public void sansReseauLaRequeteEtLeDialogueEchouentAussitot() throws Exception {
		DorrinexFacebook fb = new DorrinexFacebook(activity(false), "spacedogrugby", new String[0]);
		fb.request("GET", "me", null, rappel);
		fb.dialog("feed", new Bundle(), dialogue("premier"));
		// Read right after the calls with no wait: with appareil(false) both fail synchronously,
		// the dialog reporting "no network".
		assertEquals("[echec, premier no network]", recu.toString());
	}
}
