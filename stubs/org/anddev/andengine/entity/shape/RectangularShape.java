// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.entity.shape;

/**
 * contains and collidesWith test an unrotated, unscaled box at the summed parent offsets, and any
 * other kind of shape never collides, whereas AndEngine checks transformed vertices and also
 * lines.
 */
public abstract class RectangularShape extends Shape {
	protected float mBaseWidth, mBaseHeight, mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mBaseWidth = mWidth = pWidth;
		mBaseHeight = mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public float getBaseWidth() { return mBaseWidth; }
	public float getBaseHeight() { return mBaseHeight; }
	public void setWidth(final float pWidth) { mWidth = pWidth; }
	public void setHeight(final float pHeight) { mHeight = pHeight; }
	public void setSize(final float pWidth, final float pHeight) { mWidth = pWidth; mHeight = pHeight; }

	public boolean contains(final float pX, final float pY) {
		final float[] coin = convertLocalToSceneCoordinates(0, 0);
		return pX >= coin[0] && pX <= coin[0] + mWidth && pY >= coin[1] && pY <= coin[1] + mHeight;
	}

	public boolean collidesWith(final IShape pOtherShape) {
		if (!(pOtherShape instanceof RectangularShape)) return false;
		final float[] a = convertLocalToSceneCoordinates(0, 0);
		final float[] b = ((RectangularShape) pOtherShape).convertLocalToSceneCoordinates(0, 0);
		return a[0] < b[0] + pOtherShape.getWidth() && b[0] < a[0] + mWidth && a[1] < b[1] + pOtherShape.getHeight() && b[1] < a[1] + mHeight;
	}
}
