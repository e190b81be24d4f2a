// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.opengl.buffer;

import java.util.ArrayList;

public class BufferObjectManager {
	private static final BufferObjectManager sActiveInstance = new BufferObjectManager();
	private final ArrayList<BufferObject> mBufferObjects = new ArrayList<BufferObject>();

	public static BufferObjectManager getActiveInstance() {
		return sActiveInstance;
	}

	public synchronized void loadBufferObject(final BufferObject pBufferObject) {
		mBufferObjects.add(pBufferObject);
	}
}
