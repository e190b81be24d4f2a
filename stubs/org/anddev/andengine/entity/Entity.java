// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public class Entity {
	protected float mX, mY;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected float mRotation;
	protected boolean mVisible = true;
	protected Entity mParent;
	protected final ArrayList<Entity> mChildren = new ArrayList<Entity>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setPosition(final float pX, final float pY) { mX = pX; mY = pY; }
	public void setColor(final float pRed, final float pGreen, final float pBlue) { mRed = pRed; mGreen = pGreen; mBlue = pBlue; }
	public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }
	public float getAlpha() { return mAlpha; }
	public void setRotation(final float pRotation) { mRotation = pRotation; }
	public boolean isVisible() { return mVisible; }
	public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	public Entity getParent() { return mParent; }

	public synchronized int getChildCount() { return mChildren.size(); }
	public synchronized Entity getChild(final int pIndex) { return mChildren.get(pIndex); }

	public synchronized void attachChild(final Entity pEntity) {
		pEntity.mParent = this;
		mChildren.add(pEntity);
	}

	/** Position in the scene: the entity's own position plus its parents', as the engine places it (no rotation or scale). */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		float x = pX + mX, y = pY + mY;
		for (Entity e = mParent; e != null; e = e.mParent) {
			x += e.mX;
			y += e.mY;
		}
		return new float[] { x, y };
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] origine = convertLocalToSceneCoordinates(0, 0);
		return new float[] { pX - origine[0], pY - origine[1] };
	}

	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
	}
}
