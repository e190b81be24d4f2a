// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	public static void disableTextures(final GL10 pGL) {
	}

	public static void disableTexCoordArray(final GL10 pGL) {
	}
}
