/*
 * Shows a full-screen dialog in the platform's default theme whose content is a white, vertical
 * LinearLayout. addView and removeAllViews pass straight to that layout, so callers can swap the
 * views inside without rebuilding the dialog.
 */
package com.dorrinex.lib.adserver.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class InterstitialDialog extends Dialog
{
	private LinearLayout _layout;
	
	public InterstitialDialog(Context context)
	{
		super(context, android.R.style.Theme);
		
		_layout= new LinearLayout(context);
		_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		_layout.setBackgroundColor(Color.WHITE);
		_layout.setOrientation(LinearLayout.VERTICAL);
		
		// The layout must be created before this call, because both public methods use _layout.
		setContentView(_layout);
	}
	
	public void addView(View view)
	{
		_layout.addView(view);
	}
	
	public void removeAllViews()
	{
		_layout.removeAllViews();
	}
}
