// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
// Glyphs are not rasterised: a character is 0.55 of the font size wide, a line is the size high.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

public class Font {
	private final float mSize;

	public Font(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mSize = pSize;
	}

	public int getLineHeight() {
		return (int) Math.ceil(mSize);
	}

	public int getStringWidth(final String pText) {
		return Math.round(pText.length() * mSize * 0.55f);
	}
}
