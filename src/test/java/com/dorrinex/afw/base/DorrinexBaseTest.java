/*
 * Drives DorrinexBase through its callback interface against the StandInServer from Jeu.serveur(),
 * under Robolectric. Every request in these tests passes the same callback, which feeds one queue,
 * and reponse() takes the next entry. The tests therefore read one entry per request, in order,
 * starting with the one connecter() consumes for the constructor. They cover score and name round
 * trips, batched friend ranking, concurrent requests, refused connections and achievements.
 */
package com.dorrinex.afw.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrinex.lib.afw.FrameworkRequestListener;
import com.dorrinex.lib.afw.FrameworkSessionEvents;
import com.dorrinex.spacedogrugby.Jeu;

import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DorrinexBaseTest {
	/**
	 * LinkedBlockingQueue rejects null, so a null result is stored as an empty object; the test
	 * still sees that the callback came, though it reads no fields from it.
	 */
	private final LinkedBlockingQueue<JSONObject> reponses = new LinkedBlockingQueue<JSONObject>();
	private DorrinexBase base;

	private final ICallback rappel = new ICallback() {
		public void callback(JSONObject result) {
			reponses.add(result == null ? new JSONObject() : result);
		}
	};

	/**
	 * The base registers with the static FrameworkSessionEvents lists, so it is removed after each
	 * test to keep its listeners from hearing the next test's events.
	 */
	@After
	public void fermer() {
		FrameworkSessionEvents.removeConnectionListener(base);
		FrameworkSessionEvents.removeRequestListener(base);
	}

	/**
	 * Waits at most ten seconds, so a callback that never comes fails the test instead of hanging
	 * it.
	 */
	private JSONObject reponse() throws InterruptedException {
		JSONObject r = reponses.poll(10, TimeUnit.SECONDS);
		assertNotNull("le rappel est venu", r);
		return r;
	}

	private DorrinexBase connecter() throws Exception {
		Jeu.appareil(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		base = new DorrinexBase(activity, "spacedogrugby", "cle", rappel);
		// The constructor reports through the callback once; consuming that entry here keeps the
		// next reponse() aligned with the test's first request.
		reponse();
		return base;
	}

	@Test
	public void unScoreEtUnNomReviennentParGetUserEtLeClassement() throws Exception {
		Jeu.serveur().addPlayer("autre", "Laika", "fb-laika", 900, 2);
		connecter();
		base.setScore(1500, 40, 3, 120, 7, 3, rappel);
		assertEquals("addScore", reponse().getString("function"));
		base.setPlayerInfos("fb-rex", "Rex", rappel);
		assertEquals("setPlayerName", reponse().getString("function"));
		base.getUser(rappel);
		JSONObject user = reponse().getJSONObject("user");
		assertEquals("Rex", user.getString("name"));
		assertEquals(1500, user.getInt("bestscore"));
		base.getGeneralRanking(0, 25, rappel);
		JSONArray joueurs = reponse().getJSONArray("results");
		// Two players are ranked, and Rex at 1500 is listed before Laika at 900.
		assertEquals(2, joueurs.length());
		assertEquals("Rex", joueurs.getJSONObject(0).getString("name"));
		assertEquals(3, joueurs.getJSONObject(0).getInt("level"));
		assertEquals("Laika", joueurs.getJSONObject(1).getString("name"));
	}

	@Test
	public void lesAmisParCentainesReviennentEnUnSeulRappel() throws Exception {
		StandInServer serveur = Jeu.serveur();
		serveur.addPlayer("a", "Laika", "ami-10", 900, 2);
		serveur.addPlayer("b", "Belka", "ami-140", 1200, 4);
		connecter();
		ArrayList<String> amis = new ArrayList<String>();
		// Of these 150 ids only ami-10 and ami-140 are registered; they come back in different
		// lots of "res", yet through a single callback.
		for (int i = 0; i < 150; i++) amis.add("ami-" + i);
		base.getFriendsRank(amis, rappel);
		JSONArray lots = reponse().getJSONArray("res");
		assertEquals(2, lots.length());
		assertEquals("Laika", lots.getJSONObject(0).getJSONArray("results").getJSONObject(0).getString("name"));
		assertEquals("Belka", lots.getJSONObject(1).getJSONArray("results").getJSONObject(0).getString("name"));
		// Nothing more arrives within 300 ms, so the lots are not delivered one callback each.
		assertEquals(null, reponses.poll(300, TimeUnit.MILLISECONDS));

		// An empty friend list still answers once, with one lot whose results are empty.
		base.getFriendsRank(new ArrayList<String>(), rappel);
		assertEquals("sans amis, un classement vide", 0, reponse().getJSONArray("res").getJSONObject(0).getJSONArray("results").length());
	}

	@Test
	public void desRequetesEnMemeTempsReviennentToutesEtUnEcouteurNEntendQueLaSienne() throws Exception {
		Jeu.serveur();
		connecter();
		base.setScore(1500, 40, 3, 120, 7, 3, rappel);
		base.getUser(rappel);
		base.getItems(rappel);
		// The three requests are in flight together and may answer in any order, so a TreeSet
		// sorts the function names before the check; getItems answers as getUserObjects.
		TreeSet<String> fonctions = new TreeSet<String>();
		for (int i = 0; i < 3; i++) fonctions.add(reponse().getString("function"));
		assertEquals("[addScore, getUser, getUserObjects]", fonctions.toString());

		final LinkedBlockingQueue<String> entendu = new LinkedBlockingQueue<String>();
		// A raw framework request with its own listener, bypassing the base's callback.
		base.dorrinexFramework.request("getUserAchievements", new JSONArray("[true]"), new FrameworkRequestListener() {
			public void onComplete(String response) {
				entendu.add(response);
			}

			public void onError(String error) {
				entendu.add("erreur " + error);
			}
		});
		assertTrue(entendu.poll(10, TimeUnit.SECONDS).contains("getUserAchievements"));
		// The getUser reply is consumed first, so any stray delivery to the old listener would
		// already have happened before the 300 ms poll.
		base.getUser(rappel);
		reponse();
		assertEquals("l'écouteur de la requête précédente n'entend plus rien", null, entendu.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void uneConnexionRefuseeEstReessayee() throws Exception {
		// The server turns away the first two connections; connecter() still gets its callback and
		// a later getUser succeeds.
		Jeu.serveur().refuseConnections(2);
		connecter();
		base.getUser(rappel);
		assertEquals("getUser", reponse().getString("function"));
	}

	@Test
	public void leRappelDeSetAchivementVient() throws Exception {
		Jeu.serveur();
		connecter();
		base.setAchivement(12, rappel);
		assertEquals("addUserAchievement", reponse().getString("function"));
		base.getAchievements(rappel);
		// Achievement 12, set just before, is the first entry returned.
		assertEquals(12, reponse().getJSONArray("results").getInt(0));
	}
}
