// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

/**
 * With no GL, the draw and buffer hooks do nothing, getVertexBuffer gives null and isCulled is
 * always false, whereas AndEngine's shapes build real vertex buffers and cull against the camera.
 */
public abstract class Shape extends Entity implements IShape {
	protected int mSourceBlendFunction, mDestinationBlendFunction;

	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	public abstract float getBaseWidth();
	public abstract float getBaseHeight();

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		mSourceBlendFunction = pSourceBlendFunction;
		mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	protected void updateVertexBuffer() {
		onUpdateVertexBuffer();
	}

	protected void onUpdateVertexBuffer() {
	}

	protected VertexBuffer getVertexBuffer() {
		return null;
	}

	protected void onInitDraw(final GL10 pGL) {
	}

	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
	}

	protected boolean isCulled(final Camera pCamera) {
		return false;
	}
}
