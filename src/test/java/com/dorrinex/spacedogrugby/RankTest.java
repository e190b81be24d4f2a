/*
 * Checks the ranking screen. It first shows the server's general ranking, ordered by score. The
 * Facebook friends tab asks for a login first. After login it lists only friends, saves the
 * player's Facebook name and id on the server, and loads friends' photos into texture atlases.
 */
package com.dorrinex.spacedogrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.facebook.android.Facebook;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RankTest {

	@After
	public void fermer() {
		Jeu.fermer();
	}

	/**
	 * Waits up to 10 s, running the main looper, for the text to appear, since rankings arrive
	 * from the server.
	 */
	private static boolean montre(final GameActivity jeu, final String texte) throws Exception {
		return Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return Jeu.textes(jeu).contains(texte);
			}
		});
	}

	@Test
	public void classementGeneralPuisAmisFacebook() throws Exception {
		StandInServer serveur = Jeu.serveur();
		serveur.addPlayer("a", "Laika", "fb-a", 900, 2);
		serveur.addPlayer("b", "Belka", "fb-b", 1200, 4);
		// A player with an empty name is shown as "Joueur"; scores 1500, 1200 and 900 must appear
		// in that order from the top.
		serveur.addPlayer("c", "", "fb-c", 1500, 7);
		// The signed-in user is fb-moi, named Rex, with friends fb-a and fb-c.
		Facebook.setGraph("fb-moi", "Rex", "fb-a", "Laika", "fb-c", "Strelka");
		final GameActivity jeu = Jeu.demarrer(0);
		Jeu.toucher(jeu, 495, 215);
		assertTrue(montre(jeu, "Belka"));
		List<String> ecran = Jeu.textes(jeu);
		assertTrue("meilleur score d'abord, sans nom : Joueur", ecran.indexOf("Joueur") < ecran.indexOf("Belka")
				&& ecran.indexOf("Belka") < ecran.indexOf("Laika"));
		assertTrue(ecran.contains("1500") && ecran.contains("1200") && ecran.contains("900"));
		assertTrue("niveaux", ecran.contains("Niveau 7") && ecran.contains("Niveau 4") && ecran.contains("Niveau 2"));

		// The friends tab without a session shows the login prompt and must not query friends'
		// ranking.
		Jeu.toucher(jeu, 500, 88);
		assertTrue(Jeu.textes(jeu).contains("Connecte toi à facebook pour"));
		assertFalse("rien n'est demandé sans session", serveur.calls().contains("getFacebookFriendsRank"));
		assertFalse(Jeu.textes(jeu).contains("Belka"));

		// Logging in fills the tab with friends only: Belka (fb-b) is absent, and fb-c, with no
		// server name, still appears as Joueur above Laika.
		Jeu.toucher(jeu, 390, 280);
		assertTrue(montre(jeu, "Laika"));
		ecran = Jeu.textes(jeu);
		assertFalse(ecran.contains("Connecte toi à facebook pour"));
		assertFalse("Belka n'est pas un ami", ecran.contains("Belka"));
		assertTrue(ecran.indexOf("Joueur") < ecran.indexOf("Laika"));
		// The login also saves the Facebook name and id on the server's record for the device id
		// set by Jeu.appareil.
		assertEquals("Rex", serveur.device("appareil-1").getString("name"));
		assertEquals("fb-moi", serveur.device("appareil-1").getString("fbuid"));
		final RankScreen rang = (RankScreen) jeu.getEngine().getCamera().getHUD();
		assertTrue("les photos des amis", Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return rang.photo[0] != null && rang.photo[1] != null;
			}
		}));
		// The atlas's source list is private, so reflection reads it to load the first source's
		// bitmap and check its size.
		Field sources = BitmapTextureAtlas.class.getDeclaredField("mTextureAtlasSources");
		sources.setAccessible(true);
		for (int i = 0; i < 2; i++) {
			List<?> atlas = (List<?>) sources.get(rang.photo[i].getTextureRegion().getTexture());
			Bitmap photo = ((IBitmapTextureAtlasSource) atlas.get(0)).onLoadBitmap(Bitmap.Config.ARGB_8888);
			assertEquals("l'atlas de la photo tient l'image téléchargée", "50x50", photo.getWidth() + "x" + photo.getHeight());
		}
	}
}
