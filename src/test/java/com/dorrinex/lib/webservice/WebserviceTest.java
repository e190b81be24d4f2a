/*
 * Tests DorrinexWebservice against the StandInServer: requests and their callbacks, the file that
 * holds requests while offline and replays them, the 500-entry cap of that file, and the merging
 * of a long friend list into one ranked answer. Callbacks land in a blocking queue and reponse()
 * takes them in order. A failure is stored as an empty object, so length 0 marks it.
 */
package com.dorrinex.lib.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrinex.spacedogrugby.Jeu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WebserviceTest {
	private final LinkedBlockingQueue<JSONObject> reponses = new LinkedBlockingQueue<JSONObject>();

	private final IWSCallback rappel = new IWSCallback() {
		public void onSuccess(JSONObject response) {
			reponses.add(response);
		}

		public void onFailure() {
			reponses.add(new JSONObject());
		}
	};

	private JSONObject reponse() throws InterruptedException {
		JSONObject r = reponses.poll(10, TimeUnit.SECONDS);
		assertNotNull("le rappel est venu", r);
		return r;
	}

	private Activity activity(boolean reseau) {
		Jeu.appareil(reseau);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void unScoreEnvoyeRevientParGetUser() throws Exception {
		StandInServer serveur = Jeu.serveur();
		DorrinexWebservice ws = new DorrinexWebservice(activity(true), "spacedogrugby", "cle");
		// The score goes as one comma-separated string of six values.
		ws.setScore("1500,40,3,120,7,3", rappel);
		assertEquals("setScore", reponse().getString("function"));
		ws.getUser(true, rappel);
		JSONObject user = reponse().getJSONObject("user");
		assertEquals(1500, user.getInt("bestscore"));
		assertEquals(3, user.getInt("level"));

		serveur.reset();
		ws.getUser(true, rappel);
		assertEquals("le serveur ne connaît plus le jeton : la requête échoue", 0, reponse().length());
	}

	@Test
	public void horsLigneLesRequetesSontGardeesPuisRejoueesAuRetour() throws Exception {
		final StandInServer serveur = Jeu.serveur();
		Activity activity = activity(false);
		DorrinexWebservice ws = new DorrinexWebservice(activity, "spacedogrugby", "cle");
		ws.setPlayerName("Rémi", rappel);
		ws.setLang("fr", rappel);
		ws.getUser(true, rappel);
		// Offline, each stored request becomes one line, "name|JSON arguments", in a file named
		// after the app; getUser is not stored, only the two setters are.
		File stockage = new File(activity.getFilesDir(), "ws_storagespacedogrugby");
		List<String> lignes = Files.readAllLines(stockage.toPath());
		assertEquals("[setPlayerName|[\"Rémi\"], setLang|[\"fr\"]]", lignes.toString());
		// After 300 ms the server has had no call and no callback has come for any of the three
		// requests.
		Thread.sleep(300);
		assertTrue("rien n'a atteint le serveur", serveur.calls().isEmpty());
		assertNull(reponses.poll());

		Jeu.appareil(true);
		// Back online, the new request is sent first, the stored ones are replayed after it in
		// their stored order, and the file is emptied.
		ws.getUser(true, rappel);
		reponse();
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return serveur.calls().size() == 3;
			}
		}));
		assertEquals("[getUser, setPlayerName, setLang]", serveur.calls().toString());
		// The replayed name reached the device record.
		assertEquals("Rémi", serveur.device("appareil-1").getString("name"));
		assertEquals(0, stockage.length());
	}

	@Test
	public void auPlusCinqCentsRequetesGardeesLaPlusAncienneTombe() throws Exception {
		Activity activity = activity(false);
		DorrinexWebservice ws = new DorrinexWebservice(activity, "spacedogrugby", "cle");
		// 501 scores are stored offline with no callback; the file keeps 500 lines, so score 0 is
		// dropped and the lines run from 1 to 500, each string's values stored as a JSON array of
		// numbers.
		for (int i = 0; i <= 500; i++) ws.setScore(i + ",0,0,0,0,1");
		List<String> lignes = Files.readAllLines(new File(activity.getFilesDir(), "ws_storagespacedogrugby").toPath());
		assertEquals(500, lignes.size());
		assertEquals("setScore|[1,0,0,0,0,1]", lignes.get(0));
		assertEquals("setScore|[500,0,0,0,0,1]", lignes.get(499));
	}

	@Test
	public void lesAmisParCentainesReviennentUneFoisMeilleurScoreDAbord() throws Exception {
		StandInServer serveur = Jeu.serveur();
		serveur.addPlayer("a", "Laika", "ami-5", 900, 2);
		serveur.addPlayer("b", "Belka", "ami-110", 1500, 4);
		serveur.addPlayer("c", "Strelka", "pas-ami", 3000, 9);
		DorrinexWebservice ws = new DorrinexWebservice(activity(true), "spacedogrugby", "cle");
		List<String> amis = new ArrayList<String>();
		// These 120 ids cover ami-5 and ami-110 but not pas-ami; the answer is one list sorted by
		// score, Belka (1500) before Laika (900), with Strelka left out.
		for (int i = 0; i < 120; i++) amis.add("ami-" + i);
		ws.getFriendsRank(amis, rappel);
		JSONArray resultats = reponse().getJSONArray("results");
		assertEquals(2, resultats.length());
		assertEquals("Belka", resultats.getJSONObject(0).getString("name"));
		assertEquals("Laika", resultats.getJSONObject(1).getString("name"));
		// No second callback follows within 300 ms, and the server was called.
		assertNull(reponses.poll(300, TimeUnit.MILLISECONDS));
		assertFalse(serveur.calls().isEmpty());
	}
}
