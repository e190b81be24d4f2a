// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.scene.Scene.ITouchArea;

public interface IShape extends ITouchArea {
	public float getWidth();
	public float getHeight();
	public boolean collidesWith(IShape pOtherShape);
}
