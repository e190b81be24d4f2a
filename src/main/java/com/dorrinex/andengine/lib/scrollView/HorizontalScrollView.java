/*
 * Shows a horizontally scrollable panel whose content sits in an inner container entity, clipped
 * by the GL scissor test to the band starting at x. Drags inside the box move the container by 0.8
 * times the finger movement, kept between 0 and minus the overflow (widthConteneur - width - x),
 * and a slider on the HUD tracks that offset. Releasing after a drag starts a thread that keeps
 * scrolling with shrinking steps until they run out or a new touch interrupts it.
 */
package com.dorrinex.andengine.lib.scrollView;

import com.dorrinex.andengine.lib.textBox.TextBox;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class HorizontalScrollView extends Entity implements Scene.IOnSceneTouchListener {

	/**
	 * Last drag step, already scaled by 0.8; its size on release sets how far inertia carries.
	 */
	public float deplacement;
	
	public HUD hud;
	/**
	 * Only its x changes while scrolling, between 0 and -(widthConteneur - width - x).
	 */
	public Entity conteneur;
	
	public Rectangle scrollBackGroundRec;
	/**
	 * Only one slider pair, rectangles or sprites, is created by the matching constructor, hence
	 * the null checks when moving the slider.
	 */
	public Rectangle scrollSliderRec;

	public Sprite scrollBackGround;
	public Sprite scrollSlider;

	public float ratio;
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * Right edge of the farthest attached child in container coordinates; it only grows.
	 */
	public int widthConteneur = 0;
	public float pX = 0;
	/**
	 * While true, the next move only re-anchors pX, so the first move after a release scrolls
	 * nothing.
	 */
	public Boolean init = true;
	// le seul fil d'inertie en cours : un nouveau toucher l'arrête
	private Thread inertie;


	/**
	 * Constructeur de l'ascenseur à partir d'un rectangle
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param hud
	 * @param ratio
	 */
	public HorizontalScrollView(final int x, final int y, final int width, final int height, final HUD hud, final float ratio) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		this.hud = hud;
		this.ratio = ratio;
		this.conteneur = new Entity();
		this.conteneur.setPosition(0,0);
		this.attachChild(conteneur);

		// Track bar 5 units tall just below the panel, with a 50-wide slider starting at its left
		// end.
		this.scrollBackGroundRec = new Rectangle(this.x, this.y + height, this.width, 5);
		this.scrollBackGroundRec.setAlpha(0.3f);
		this.hud.attachChild(scrollBackGroundRec);

		this.scrollSliderRec = new Rectangle(scrollBackGroundRec.getX(), scrollBackGroundRec.getY(), 50, 5);
		this.hud.attachChild(scrollSliderRec);
		this.hud.setTouchAreaBindingEnabled(false);
	}

	/**
	 * Constructeur de l'ascenseur à partir d'image
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param hud
	 * @param ratio
	 * @param scrollBackGroundTR
	 * @param scrollSliderTR
	 */
	public HorizontalScrollView(final int x, final int y, final int width, final int height, final HUD hud, final float ratio, final TextureRegion scrollBackGroundTR, final TextureRegion scrollSliderTR) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		this.hud = hud;
		this.ratio = ratio;
		this.conteneur = new Entity();
		this.conteneur.setPosition(0,0);
		this.attachChild(conteneur);

		this.scrollBackGround = new Sprite(this.x, this.y + height, scrollBackGroundTR);
		this.scrollBackGround.setWidth(this.width);
		this.hud.attachChild(scrollBackGround);

		// Centers the slider vertically on the track.
		this.scrollSlider = new Sprite(this.x, this.scrollBackGround.getY() + this.scrollBackGround.getHeight()/2 - scrollSliderTR.getHeight()/2, scrollSliderTR);
		this.hud.attachChild(scrollSlider);
		this.hud.setTouchAreaBindingEnabled(false);
	}

	public int getWidth(){
		return width;
	}

	public int getHeight(){
		return height;
	}

	/**
	 * Report the stored panel origin, not the entity's own position, which the constructors leave
	 * unchanged.
	 */
	@Override
	public float getX(){
		return x;
	}

	@Override
	public float getY(){
		return y;
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		pGL.glPushMatrix();
		{
			pGL.glEnable(GL10.GL_SCISSOR_TEST);
			// Clips to the panel's horizontal span scaled by ratio; the band covers 480 units
			// vertically, so only the sides are cut.
			pGL.glScissor((int)(this.x*ratio), 0, (int)(this.width*ratio), (int)(480*ratio));			

			super.onManagedDraw(pGL, pCamera);

			// Turned off again so entities drawn later are not clipped.
			pGL.glDisable(GL10.GL_SCISSOR_TEST);					
		}
		pGL.glPopMatrix();
	}

	/**
	 * Synchronized on the view so touch handling and inertia steps never move the container at the
	 * same time.
	 */
	@Override
	public synchronized boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		if(pSceneTouchEvent.isActionDown()){
			hud.setTouchAreaBindingEnabled(true);
			if(inertie != null) inertie.interrupt();
			deplacement = 0;
		}

		if(pSceneTouchEvent.isActionMove()){
			// Moves outside the panel box are ignored, though touch area binding is still turned
			// off.
			if(pSceneTouchEvent.getX() >= this.x && pSceneTouchEvent.getX() <= this.x+this.width && pSceneTouchEvent.getY() >= this.y && pSceneTouchEvent.getY() <= this.y + this.height ){

				if(init){
					pX = pSceneTouchEvent.getX();
					init = false;
				}

				deplacement = (pSceneTouchEvent.getX() - pX)*0.8f;

				// The move applies only if the left edge stays at or left of 0 and the right edge
				// at or right of x + width.
				if(conteneur.getX() + (pSceneTouchEvent.getX() - pX)*0.8f <= 0 && conteneur.getX() + (pSceneTouchEvent.getX() - pX)*0.8f + widthConteneur >= x + width){
					conteneur.setPosition(conteneur.getX() + (pSceneTouchEvent.getX() - pX)*0.8f, conteneur.getY());

					// Snaps to a bound within 2 units and stops inertia. Example: x 0, width 400,
					// widthConteneur 1000 gives a limit of -600, so -599 snaps to -600 and -1.5 to
					// 0.
					if(conteneur.getX() >= -2){
						conteneur.setPosition(0, conteneur.getY());
						deplacement = 0;
					}
					else if(conteneur.getX() < -(widthConteneur - width - x -2)){
						conteneur.setPosition(-(widthConteneur - width  - x), conteneur.getY());
						deplacement = 0;
					}

					if(this.scrollSlider != null){
						// Scrolled fraction times free track length. Example: container at -300 of
						// a 600 limit, 400-wide track, 50-wide slider gives 175 + x.
						scrollSlider.setPosition(Math.abs(conteneur.getX())/Math.abs(widthConteneur - width - x)*(scrollBackGround.getWidth()-scrollSlider.getWidth()) + x, scrollSlider.getY());
					}

					if(this.scrollSliderRec != null){
						scrollSliderRec.setPosition(Math.abs(conteneur.getX())/Math.abs(widthConteneur - width - x)*(scrollBackGroundRec.getWidth()-scrollSliderRec.getWidth()) + x, scrollSliderRec.getY());
					}

					// Re-anchor so the next move applies only new movement.
					pX = pSceneTouchEvent.getX();
				}
			}
			hud.setTouchAreaBindingEnabled(false);
		}

		if(pSceneTouchEvent.isActionUp()){

			// Example: a last step of 8 gives steps of 7.2, 6.4 and so on toward 0, about ten, 25
			// ms apart. After a snap sets deplacement to 0, the remaining iterations move nothing.
			if(Math.abs(deplacement) > 0.001f){
				// Inertie : continue le défilement en ralentissant
				inertie = new Thread(new Runnable(){
					public void run(){
						float time = Math.abs(deplacement);
						while(time > 0){
						// Each step holds the view's lock and checks for interruption under it;
						// the sleep runs outside the lock so touches can get in between.
						synchronized(HorizontalScrollView.this){
							if(Thread.currentThread().isInterrupted()) return;
							time -= 0.8f;
							deplacement += Math.signum(deplacement)*-0.8f;
							if(conteneur.getX() + deplacement <= 0 && conteneur.getX() + deplacement + widthConteneur >= x + width){
								conteneur.setPosition(conteneur.getX() + deplacement, conteneur.getY());

								if(conteneur.getX() >= -2){
									conteneur.setPosition(0, conteneur.getY());
									deplacement = 0;
								}
								else if(conteneur.getX() < -(widthConteneur - width  - x -2)){
									conteneur.setPosition(-(widthConteneur - width  - x), conteneur.getY());
									deplacement = 0;
								}

								if(scrollSlider != null){
									scrollSlider.setPosition(Math.abs(conteneur.getX())/Math.abs(widthConteneur - width - x)*(scrollBackGround.getWidth()-scrollSlider.getWidth()) + x, scrollSlider.getY());
								}

								if(scrollSliderRec != null){
									scrollSliderRec.setPosition(Math.abs(conteneur.getX())/Math.abs(widthConteneur - width - x)*(scrollBackGroundRec.getWidth()-scrollSliderRec.getWidth()) + x, scrollSliderRec.getY());
								}
							}
						}
							try {
								Thread.sleep(25);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				});
				inertie.start();
			}
			// Runs on every release, so the next drag re-anchors.
			initScroll();
		}
		return false;
	}

	public void initScroll(){
		init = true;
		hud.setTouchAreaBindingEnabled(false);
	}

	/**
	 * Widens the scroll range to this child's right edge, truncated to int; a child at x 900,
	 * width 120 gives 1020. The other overloads do the same.
	 */
	public void attachEntityOnPanel(TextBox t){
		if(t.getX() + t.getWidth() > widthConteneur){
			widthConteneur = (int) (t.getX() + t.getWidth());
		}

		this.conteneur.attachChild(t);
	}

	public void attachEntityOnPanel(Sprite t){
		if(t.getX() + t.getWidth() > widthConteneur){
			widthConteneur = (int) (t.getX() + t.getWidth());
		}

		this.conteneur.attachChild(t);
	}

	public void attachEntityOnPanel(Text t){
		if(t.getX() + t.getWidth() > widthConteneur){
			widthConteneur = (int) (t.getX() + t.getWidth());
		}

		this.conteneur.attachChild(t);
	}

	public void attachEntityOnPanel(ChangeableText t){
		if(t.getX() + t.getWidth() > widthConteneur){
			widthConteneur = (int) (t.getX() + t.getWidth());
		}

		this.conteneur.attachChild(t);
	}

	public void attachEntityOnPanel(Rectangle t){
		if(t.getX() + t.getWidth() > widthConteneur){
			widthConteneur = (int) (t.getX() + t.getWidth());
		}

		this.conteneur.attachChild(t);
	}
}
