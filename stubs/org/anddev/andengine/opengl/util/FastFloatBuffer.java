// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.opengl.util;

public class FastFloatBuffer {
	private final float[] mValeurs;
	private int mPosition;

	public FastFloatBuffer(final int pCapacity) {
		mValeurs = new float[pCapacity];
	}

	public void position(final int pPosition) {
		mPosition = pPosition;
	}

	public void put(final int[] pData) {
		for (int valeur : pData) mValeurs[mPosition++] = Float.intBitsToFloat(valeur);
	}
}
