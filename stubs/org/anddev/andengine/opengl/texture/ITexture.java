// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();
	public int getHeight();
}
