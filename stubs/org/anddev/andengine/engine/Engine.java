// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
// Its update thread is the UI thread's queue: runOnUpdateThread posts there, so entity changes
// made from network callbacks are serialised with the touches.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	private final EngineOptions mEngineOptions;
	private final Handler mUpdateHandler = new Handler(Looper.getMainLooper());
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private Scene mScene;

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
	}

	public EngineOptions getEngineOptions() { return mEngineOptions; }
	public Camera getCamera() { return mEngineOptions.getCamera(); }
	public Scene getScene() { return mScene; }
	public void setScene(final Scene pScene) { mScene = pScene; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }

	public void runOnUpdateThread(final Runnable pRunnable) {
		mUpdateHandler.post(pRunnable);
	}

	/** A touch on the surface, in camera coordinates: the camera's HUD first, then the scene. */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final Camera camera = getCamera();
		final float x = pView.getWidth() > 0 ? pMotionEvent.getX() * camera.getWidth() / pView.getWidth() : pMotionEvent.getX();
		final float y = pView.getHeight() > 0 ? pMotionEvent.getY() * camera.getHeight() / pView.getHeight() : pMotionEvent.getY();
		final TouchEvent touche = TouchEvent.obtain(x, y, pMotionEvent.getActionMasked(), pMotionEvent.getPointerId(0), pMotionEvent);
		if (camera.hasHUD() && camera.getHUD().onSceneTouchEvent(touche)) return true;
		return mScene != null && mScene.onSceneTouchEvent(touche);
	}
}
