/*
 * Draws a flat, untextured triangle from six floats (three x,y pairs) kept in a caller-supplied
 * array, which is stored by reference rather than copied. The constructor and changeVertices both
 * push the current array into a dynamic vertex buffer registered with the active buffer manager.
 * Size, collision, containment and culling queries return zero or false, so the shape is never
 * culled. An isUsed flag is kept for callers but never read here.
 */
package com.dorrinex.andengine.lib.blade;

import android.graphics.PointF;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.util.GLHelper;

public class TriangleShape extends Shape {

	// ===========================================================
	// Fields
	// ===========================================================

	private float[] mVertices;
	
	private boolean isUsed;

	private final TriangleVertexBuffer mVertexBuffer;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TriangleShape(final float pX, final float pY, float[] pVertices) {
		super(pX, pY);
		
		this.mVertices = pVertices;
		
		// The dynamic draw type suits buffers rewritten on each changeVertices call.
		this.mVertexBuffer = new TriangleVertexBuffer(GL11.GL_DYNAMIC_DRAW);
		BufferObjectManager.getActiveInstance().loadBufferObject(this.mVertexBuffer);

		// Fills the buffer before the first draw; the array needs at least six floats or the
		// update throws.
		this.updateVertexBuffer();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	protected void onInitDraw(final GL10 pGL) {
		super.onInitDraw(pGL);
		// The triangle has no texture, so texturing and the texture coordinate array are turned
		// off before drawing.
		GLHelper.disableTextures(pGL);
		GLHelper.disableTexCoordArray(pGL);
	}
	
	public void changeVertices(float[] pVertices) 
	{	
		this.mVertices = pVertices;
		this.updateVertexBuffer();
	}
	
	public PointF getA()
	{
		// Point A is elements 0 and 1, B1 is 2 and 3, B2 is 4 and 5; each call returns a new
		// PointF.
		return new PointF(this.mVertices[0], this.mVertices[1]);
	}
	
	public PointF getB1()
	{
		return new PointF(this.mVertices[2], this.mVertices[3]);
	}
	
	public PointF getB2()
	{
		return new PointF(this.mVertices[4], this.mVertices[5]);
	}

	@Override
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
		// Three vertices in a strip form exactly one triangle.
		pGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, TriangleVertexBuffer.VERTICES_PER_TRIANGLE);
	}

	@Override
	protected TriangleVertexBuffer getVertexBuffer() {
		return this.mVertexBuffer;
	}

	@Override
	protected boolean isCulled(final Camera pCamera) {
		return false;
	}

	@Override
	protected void onUpdateVertexBuffer() {
		// Reached through updateVertexBuffer and copies whatever array is current.
		this.getVertexBuffer().update(this.mVertices);
	}

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		return false;
	}

	@Override
	public float getBaseHeight() {
		return 0;
	}

	@Override
	public float getBaseWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}

	
	public boolean isUsed() {
		return isUsed;
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

}
