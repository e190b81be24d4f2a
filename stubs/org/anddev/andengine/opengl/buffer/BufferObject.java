// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.opengl.buffer;

import org.anddev.andengine.opengl.util.FastFloatBuffer;

public abstract class BufferObject {
	protected final int[] mBufferData;
	private final FastFloatBuffer mFloatBuffer;
	private boolean mHardwareBufferNeedsUpdate = true;

	public BufferObject(final int pCapacity, final int pDrawType, final boolean pManaged) {
		mBufferData = new int[pCapacity];
		mFloatBuffer = new FastFloatBuffer(pCapacity);
	}

	public FastFloatBuffer getFloatBuffer() { return mFloatBuffer; }
	public void setHardwareBufferNeedsUpdate() { mHardwareBufferNeedsUpdate = true; }
}
