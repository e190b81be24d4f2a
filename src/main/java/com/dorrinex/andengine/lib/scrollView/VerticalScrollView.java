/*
 * Scrolls a clipped vertical panel of child entities by finger drag, with a scroll bar drawn on a
 * HUD. Content is attached to an inner container whose Y offset moves between 0 and the negative
 * overflow, and drawing is scissored to the view's band of the screen. Touch down stops any
 * inertia and turns HUD touch binding on. Moves shift the container by 0.8 of the finger delta and
 * reposition the slider. Touch up may start a background thread that keeps moving the container
 * with a shrinking step. The touch handler and each inertia step hold the view's monitor, so they
 * never run at the same time.
 */
package com.dorrinex.andengine.lib.scrollView;

import com.dorrinex.andengine.lib.textBox.ChangeableTextBox;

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

public class VerticalScrollView extends Entity implements Scene.IOnSceneTouchListener 
{	
	/**
	 * View rectangle in scene units; y is the top edge and is also the slider's vertical origin.
	 */
	public int x,y;
	public int width,height;

	/**
	 * Holds all panel content; only its Y changes, from 0 (top shown) down to -(heightConteneur -
	 * height - y).
	 */
	public Entity conteneur;
	
	public Sprite scrollBackGround;
	public Sprite scrollSlider;
	
	public HUD hud;
	public float ratio;
	
	/**
	 * Bottom of the lowest attached child; attachEntityOnPanel only grows it, but
	 * setHeightConteneur can set any value.
	 */
	public int heightConteneur=0;
	/**
	 * Finger Y at the last applied move; the next delta is measured from it.
	 */
	public float pY=0;

	/**
	 * True until the first move after a touch-up, which takes that move's Y as the baseline so the
	 * content does not jump.
	 */
	public Boolean init=true;
	
	/**
	 * Last signed drag step (0.8 × finger delta); its size on release sets how long inertia runs,
	 * and snapping to an end sets it to 0 so no inertia follows.
	 */
	public float deplacement;
	
	/**
	 * When false, touch events are ignored entirely.
	 */
	public Boolean scroll=true;
	
	// le seul fil d'inertie en cours : un nouveau toucher l'arrête
	private Thread inertie;
	
	public VerticalScrollView(int px,int py,int pWidth,int pHeight,HUD pHUD,float pRatio,TextureRegion pScrollBackGroundTR,TextureRegion pScrollSliderTR)
	{
		super();
		
		x=px;
		y=py;
		width=pWidth;
		height=pHeight;
		hud=pHUD;
		ratio=pRatio;
		
		conteneur=new Entity();
		conteneur.setPosition(0,0);
		attachChild(conteneur);

		// The scroll bar lives on the HUD, not under this entity, so it is not clipped and does
		// not scroll; the track sits just right of the view.
		scrollBackGround=new Sprite(x+width,y,pScrollBackGroundTR);
		scrollBackGround.setHeight(height);
		
		hud.attachChild(scrollBackGround);
	
		// The slider is centred horizontally on the track and starts at the top.
		scrollSlider=new Sprite((scrollBackGround.getX()+scrollBackGround.getWidth()/2)-pScrollSliderTR.getWidth()/2,y,pScrollSliderTR);

		hud.attachChild(scrollSlider);
		hud.setTouchAreaBindingEnabled(false);
	}
	
	public Boolean getScroll()
	{
		return scroll;
	}

	public void setScroll(Boolean pScroll)
	{
		scroll=pScroll;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	@Override
	public float getX()
	{
		return x;
	}
	
	@Override
	public float getY()
	{
		return y;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera)
	{
		// Clip drawing to the view area (800x480 screen scaled by ratio)
		pGL.glPushMatrix();
			pGL.glEnable(GL10.GL_SCISSOR_TEST);
				// OpenGL's scissor origin is bottom-left, so the top-based band is flipped: with
				// ratio 1, y 100 and height 200, the box starts 180 up and is 200 high, across the
				// full width.
				pGL.glScissor(0,(int)(480*ratio)-((int)(y*ratio)+(int)(height*ratio)),(int)(800*ratio),(int)(height*ratio));
				super.onManagedDraw(pGL, pCamera);
			pGL.glDisable(GL10.GL_SCISSOR_TEST);
		pGL.glPopMatrix();				
	}

	
	@Override
	public synchronized boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		if(scroll)
		{
			if(pSceneTouchEvent.isActionDown())
			{
				hud.setTouchAreaBindingEnabled(true);
				// A new touch stops any running inertia; the thread exits at its next check or
				// sleep.
				if(inertie!=null) inertie.interrupt();
				deplacement=0;
			}
			else if(pSceneTouchEvent.isActionMove())
			{
				// Moves outside the view rectangle are ignored but still turn HUD binding off.
				if(pSceneTouchEvent.getX()>=x && pSceneTouchEvent.getX()<=x+width &&
						 pSceneTouchEvent.getY()>=y && pSceneTouchEvent.getY()<=y+height)
				{
					if(init)
					{
						pY=pSceneTouchEvent.getY();
						init=false;
					}
					deplacement=(pSceneTouchEvent.getY()-pY)*0.8f;
					// The step is applied only if the container stays in range; otherwise pY is
					// not updated, so the next delta is measured from the old baseline.
					if(conteneur.getY()+(pSceneTouchEvent.getY()-pY)*0.8f<=0 && 
							conteneur.getY()+(pSceneTouchEvent.getY()-pY)*0.8f+heightConteneur>=y+height)
					{
						conteneur.setPosition(conteneur.getX(),conteneur.getY()+(pSceneTouchEvent.getY()-pY)*0.8f);
								
						
						//Gestion débordement de la vue par le haut
						if(conteneur.getY()>=-2) 
						{
							conteneur.setPosition(conteneur.getX(),0);
							deplacement=0;
						}
						else if(conteneur.getY()<-(heightConteneur-height-y-2))
						{
							conteneur.setPosition(conteneur.getX(),-(heightConteneur-height-y));
							deplacement=0;
						}
						
						if(scrollSlider!=null){
							
							// Slider Y is the scrolled fraction times the track travel, plus y:
							// with heightConteneur 1000, height 400, y 40 and the container at
							// -280, the fraction is 280/560 = 0.5, and a 400-high track with a
							// 40-high slider gives 0.5×360+40 = 220.
							scrollSlider.setPosition(scrollSlider.getX()
									, ((Math.abs(conteneur.getY())/Math.abs(heightConteneur-height-y))*(scrollBackGround.getHeight()-scrollSlider.getHeight()))+y);	
						}
							
						pY=pSceneTouchEvent.getY();
					}
				}
				hud.setTouchAreaBindingEnabled(false);
			}
			
			if(pSceneTouchEvent.isActionUp())
			{
				// Inertia starts only if the last move left a non-zero step.
				if(Math.abs(deplacement)>0.001f )
				{
					// Inertia: keep scrolling after release, slowing down step by step
					inertie=new Thread(new Runnable() {
	
						@Override
						public void run()
						{
							// Each 25 ms step trims 0.8 from the step size until the counter
							// reaches zero: a release step of 4 moves roughly 3.2, 2.4, 1.6 and
							// 0.8 in turn.
							float deplacementTemp = Math.abs(deplacement);
							while (deplacementTemp > 0)
							{
							// Holds the same monitor as onSceneTouchEvent so a step never
							// interleaves with touch handling; the sleep sits outside it, so
							// touches are not blocked while it waits.
							synchronized(VerticalScrollView.this)
							{
								if(Thread.currentThread().isInterrupted()) return;
								deplacementTemp = deplacementTemp
										- 0.8f;
								deplacement = deplacement + Math.signum(deplacement) * (-0.8f);
								// Steps that would leave the range are skipped, but the countdown
								// continues.
								if (conteneur.getY() + deplacement <= 0	&& conteneur.getY()	+ deplacement + heightConteneur >= y+height)
								{
									conteneur.setPosition(conteneur.getX(),
											conteneur.getY() + deplacement);
									// Gestion débordement de la vue par le haut
									if (conteneur.getY() >= -2)
									{
										conteneur.setPosition(
												conteneur.getX(), 0);
									} else if (conteneur.getY() < -(heightConteneur - height - y - 2))
									{
										conteneur.setPosition(
												conteneur.getX(),
												-(heightConteneur - height - y));
									}

									if(scrollSlider!=null){
										scrollSlider
											.setPosition(
													scrollSlider
															.getX(),
													((Math.abs(conteneur.getY()) / Math
															.abs(heightConteneur
																	- height - y)) * (scrollBackGround
															.getHeight() - scrollSlider
															.getHeight()))+y);
									}
								}
							}
								try {
									Thread.sleep(25);
								}
								catch(InterruptedException e)
								{
									return;
								}
							}
						}
					});
					inertie.start();
				}
				// Re-arms the baseline for the next drag.
				initScroll();
			}
		}

		// Returns false so the event is not reported as handled.
		return false;
	}
	
	public void setVisibleScrollBar(boolean pVisible)
	{
		scrollBackGround.setVisible(pVisible);
		scrollSlider.setVisible(pVisible);
	}
	
	public void initScroll()
	{
		init=true;
		hud.setTouchAreaBindingEnabled(false);
	}
	
	public void setHeightConteneur(int pHeightConteneur)
	{
		heightConteneur=pHeightConteneur;
	}
	
	
	/**
	 * Each overload grows heightConteneur to the child's bottom edge in container coordinates
	 * before attaching, so the child must be positioned before the call.
	 */
	public void attachEntityOnPanel(Sprite pSprite)
	{
		if((pSprite.getY()+pSprite.getHeight())>heightConteneur)
			heightConteneur=(int)(pSprite.getY()+pSprite.getHeight());
		conteneur.attachChild(pSprite);
	}
	
	public void attachEntityOnPanel(Text pText)
	{
		if((pText.getY()+pText.getHeight())>heightConteneur)
			heightConteneur=(int)(pText.getY()+pText.getHeight());
		conteneur.attachChild(pText);
	}
	
	public void attachEntityOnPanel(ChangeableText pChangeableText)
	{
		if((pChangeableText.getY()+pChangeableText.getHeight())>heightConteneur)
			heightConteneur=(int)(pChangeableText.getY()+pChangeableText.getHeight());
		conteneur.attachChild(pChangeableText);
	}
	
	public void attachEntityOnPanel(ChangeableTextBox pChangeableTextBox)
	{
		if((pChangeableTextBox.getY()+pChangeableTextBox.getHeight())>heightConteneur)
			heightConteneur=(int)(pChangeableTextBox.getY()+pChangeableTextBox.getHeight());
		conteneur.attachChild(pChangeableTextBox);
	}
	
	public void attachEntityOnPanel(Rectangle pRectangle)
	{
		if((pRectangle.getY()+pRectangle.getHeight())>heightConteneur)
			heightConteneur=(int)(pRectangle.getY()+pRectangle.getHeight());
		conteneur.attachChild(pRectangle);
	}
}
