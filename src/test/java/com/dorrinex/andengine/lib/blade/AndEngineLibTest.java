/*
 * Exercises the AndEngine helper widgets: word-wrapped text boxes, the inertia of horizontal and
 * vertical scroll views, and the triangles of the blade trail. Touches are built with
 * TouchEvent.obtain and fed straight to the listeners, and the blade is advanced by calling
 * update() after each point.
 */
package com.dorrinex.andengine.lib.blade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;

import com.dorrinex.andengine.lib.scrollView.HorizontalScrollView;
import com.dorrinex.andengine.lib.scrollView.VerticalScrollView;
import com.dorrinex.andengine.lib.textBox.ChangeableTextBox;
import com.dorrinex.andengine.lib.textBox.TextBox;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AndEngineLibTest {
	/**
	 * A 16-pixel font, so the box heights below are counted in lines of 16.
	 */
	private final Font font = new Font(new BitmapTextureAtlas(256, 256), Typeface.DEFAULT, 16, true, Color.WHITE);

	@Test
	public void uneBoiteDeTexteCoupeAuxEspaces() {
		// Words move to the next line at spaces; with 13 here every kept line in this example
		// stays below 13 characters, so "pour afficher" (13) is split while "afficher tes" (12) is
		// kept.
		TextBox boite = new TextBox(0, 0, 13, true, font, "Connecte toi à facebook pour afficher tes amis");
		assertEquals("[Connecte toi, à facebook, pour, afficher tes, amis]", boite.list.toString());
		// Five lines of the 16-pixel font give a height of 80.
		assertEquals(5 * 16, boite.getHeight(), 0);
		ChangeableTextBox changeable = new ChangeableTextBox(0, 0, 25, false, font, "court");
		changeable.setText("Améliore la vitesse en vol et la hauteur");
		// setText rewraps at width 25: adding " vol" to the 22-character first line would make 26.
		assertEquals("Améliore la vitesse en", changeable.getText(0));
		assertEquals("vol et la hauteur", changeable.getText(1));
		// An index past the last line reads as an empty string.
		assertEquals("", changeable.getText(2));
		ChangeableTextBox niveau = new ChangeableTextBox(0, 0, 6, true, font, "Vitesse max");
		assertEquals("un premier mot plus long que la boîte reste entier", "[Vitesse max]", niveau.list.toString());
		niveau.setText("Niveau 8");
		assertEquals("[Niveau 8]", niveau.list.toString());
		assertEquals("[Hyperespace]", new TextBox(0, 0, 6, true, font, "Hyperespace").list.toString());

		String alphabet = "a b c d e f g h i j k l m n o p q r s t u v w x y z";
		// Width 2 puts each of the 26 letters on its own line, so index 25 is "z", whether the
		// text is passed at construction or set later.
		assertEquals("plus de vingt lignes", "z", new ChangeableTextBox(0, 0, 2, false, font, alphabet).getText(25));
		ChangeableTextBox etroite = new ChangeableTextBox(0, 0, 2, false, font, "a");
		etroite.setText(alphabet);
		assertEquals("z", etroite.getText(25));
		etroite.setPosition(100, 200);
		assertEquals(200, etroite.getY(), 0);
		etroite.setText("b");
		// After setPosition(100, 200), the lines of the new text are placed from the box's new Y,
		// the first at 205.
		assertEquals("le texte reste où la boîte a été placée", 205, etroite.textResult[0].getY(), 0);
	}

	/**
	 * Sends one touch with the given action and coordinates straight to a scroll view's scene
	 * listener; the scene argument is null.
	 */
	private static void doigt(Scene.IOnSceneTouchListener vue, int action, float x, float y) {
		vue.onSceneTouchEvent(null, TouchEvent.obtain(x, y, action, 0, null));
	}

	@Test
	public void unDoigtQuiSePoseArreteLInertieDuDefilement() throws Exception {
		TextureRegion barre = TextureRegionFactory.extractFromTexture(new BitmapTextureAtlas(64, 64), 0, 0, 10, 10, true);
		HorizontalScrollView horizontal = new HorizontalScrollView(0, 0, 200, 100, new HUD(), 1);
		// The content is ten times the 200-pixel width here, and twenty times the 100-pixel height
		// below, so there is room to scroll.
		horizontal.widthConteneur = 2000;
		VerticalScrollView vertical = new VerticalScrollView(0, 0, 200, 100, new HUD(), 1, barre, barre);
		vertical.setHeightConteneur(2000);
		Scene.IOnSceneTouchListener[] vues = { horizontal, vertical };
		Entity[] conteneurs = { horizontal.conteneur, vertical.conteneur };
		for (int n = 0; n < 2; n++) {
			doigt(vues[n], TouchEvent.ACTION_DOWN, 150, 90);
			// A drag from (150, 90) in six moves of 20 left and 15 up ends at (50, 15) and leaves
			// the view with momentum; a tap at (10, 10) follows.
			for (int i = 0; i <= 5; i++) doigt(vues[n], TouchEvent.ACTION_MOVE, 150 - 20 * i, 90 - 15 * i);
			doigt(vues[n], TouchEvent.ACTION_UP, 50, 15);
			doigt(vues[n], TouchEvent.ACTION_DOWN, 10, 10);
			doigt(vues[n], TouchEvent.ACTION_UP, 10, 10);
			// X and Y are summed so the same checks serve both views; the drag covers 100 pixels
			// horizontally and 75 vertically, hence the bound of -50.
			float arret = conteneurs[n].getX() + conteneurs[n].getY();
			assertTrue("la liste a défilé", arret < -50);
			Thread.sleep(300);
			// After 300 ms the position must not have changed, because the tap stopped the
			// inertia.
			assertEquals(arret, conteneurs[n].getX() + conteneurs[n].getY(), 0);
		}
	}

	/**
	 * Adds one move point to the blade and updates it, as a frame would.
	 */
	private static void point(Blade lame, float x, float y) {
		lame.addPoint(TouchEvent.obtain(x, y, TouchEvent.ACTION_MOVE, 0, null));
		lame.update();
	}

	@Test
	public void laLameGardeLesTrianglesQuElleATracesPuisLesLibere() {
		Entity scene = new Entity();
		Blade lame = new Blade(scene);
		lame.init();
		// init() attaches 75 children to the entity passed in.
		assertEquals(75, scene.getChildCount());
		point(lame, 100, 100);
		point(lame, 200, 100);
		point(lame, 300, 150);
		// Three points give three white triangles, the first starting at x = 100.
		assertEquals(3, lame.drawWhiteTriangles.size());
		TriangleShape premier = lame.drawWhiteTriangles.get(0);
		assertTrue(premier.isUsed());
		assertEquals(100, premier.getA().x, 0);
		assertEquals("le second triangle part du bord du premier", premier.getB2().x, lame.drawWhiteTriangles.get(1).getA().x, 0);

		// clearPoints empties the points and the triangle list and releases each triangle: the
		// kept reference is no longer marked used, and its first vertex is reset to 0.
		lame.clearPoints();
		assertTrue(lame.getPoints().isEmpty());
		assertEquals(0, lame.drawWhiteTriangles.size());
		assertFalse(premier.isUsed());
		assertEquals(0, premier.getA().x, 0);
	}
}
