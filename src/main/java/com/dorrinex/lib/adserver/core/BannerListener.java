/*
 * Shows a loaded banner view in the given layout, and hides it again on refresh. onBannerLoaded
 * and onRefresh only post a message to adHandler: what 0 carries the view, and what 1 asks for a
 * hide. handleMessage then does the view work on the thread that built the listener and fires the
 * session events. Because of _appeared, a disappear event only follows a banner that was shown.
 */
package com.dorrinex.lib.adserver.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrinex.lib.adserver.AdServerSessionEvents;

public class BannerListener
{
	private LinearLayout _layout;
	/**
	 * True from a shown banner until the next hide, so a refresh with nothing on screen changes
	 * nothing and sends no disappear event.
	 */
	private boolean _appeared;

	/**
	 * @param layout
	 * 		The layout that holds the banner.
	 */
	public BannerListener(LinearLayout layout)
	{
		_layout= layout;
		_appeared= false;
	}

	public void onBannerLoaded(View view)
	{
		AdServerSessionEvents.onBannerLoadingSuccess();
		// Get the banner view.
		Message msg= adHandler.obtainMessage(0, view);
		adHandler.sendMessage(msg);
	}

	public void onRefresh()
	{
		// Prepare the run with new ad;
		Message msg= adHandler.obtainMessage(1);
		adHandler.sendMessage(msg);
	}

	/******************************************************************
	 * 						CALL BACKS
	 */
	final Handler adHandler= new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
	        {
	            case 0:
	            	_appeared= true;
	            	// Display the ad.
	            	_layout.removeAllViews();
	            	_layout.addView((View) msg.obj);
	            	_layout.setVisibility(View.VISIBLE);
	            	AdServerSessionEvents.onBannerAppear();
	            	break;
	            case 1:
	            	// Hide the ad.
	            	if(_appeared)
	            	{
	            		_appeared= false;
	            		_layout.setVisibility(View.GONE);
	            		_layout.removeAllViews();
	            		AdServerSessionEvents.onBannerDisappear();
	            	}
	            	break;
	        }
		}
	};
}
