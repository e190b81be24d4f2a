// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
	private final ArrayList<ITexture> mTextures = new ArrayList<ITexture>();

	public void loadTextures(final ITexture... pTextures) {
		for (ITexture texture : pTextures) mTextures.add(texture);
	}

	public boolean unloadTexture(final ITexture pTexture) {
		return mTextures.remove(pTexture);
	}
}
