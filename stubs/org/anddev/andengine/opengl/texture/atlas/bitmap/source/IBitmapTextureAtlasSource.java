// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

public interface IBitmapTextureAtlasSource {
	public int getWidth();
	public int getHeight();
	public Bitmap onLoadBitmap(final Config pBitmapConfig);
}
