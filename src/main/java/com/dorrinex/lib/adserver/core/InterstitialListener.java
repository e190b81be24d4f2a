/*
 * Turns interstitial load and refresh callbacks into Handler messages, so the dialog is changed on
 * the thread that created this listener. Message 0 adds the loaded view to the dialog and shows
 * it. Message 1 hides and clears the dialog, but only if it is showing.
 */
package com.dorrinex.lib.adserver.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorrinex.lib.adserver.AdServerSessionEvents;

public class InterstitialListener
{
	private InterstitialDialog _dialog;
	/**
	 * Changed only inside handleMessage, so that each disappear event follows exactly one appear
	 * event.
	 */
	private boolean _appeared;
	
	public InterstitialListener(InterstitialDialog view)
	{
		_dialog= view;
		_appeared= false;
	}
	
	public void onInterstitialLoaded(View view)
	{
		AdServerSessionEvents.onInterstitialLoadingSuccess();
		
		// Get the interstitial view.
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
	            	_dialog.addView((View) msg.obj);
	        		_dialog.show();
	            	
	            	AdServerSessionEvents.onInterstitialAppear();
	            	break;
	            case 1:
	            	// Hide the ad.
	            	if(_appeared)
	            	{
	            		_appeared= false;
	            		
	            		_dialog.hide();
	            		_dialog.removeAllViews();
	            		
	            		AdServerSessionEvents.onInterstitialDisappear();
	            	}
	            	break;
	        }
		}
	};
}
