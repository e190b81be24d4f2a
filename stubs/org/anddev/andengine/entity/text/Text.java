// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;

public class Text extends RectangularShape {
	protected final Font mFont;
	protected String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		updateText(pText);
	}

	public String getText() {
		return mText;
	}

	protected void updateText(final String pText) {
		mText = pText;
		float largeur = 0;
		final String[] lignes = pText.split("\n", -1);
		for (String ligne : lignes) largeur = Math.max(largeur, mFont.getStringWidth(ligne));
		mBaseWidth = mWidth = largeur;
		mBaseHeight = mHeight = lignes.length * mFont.getLineHeight();
	}
}
