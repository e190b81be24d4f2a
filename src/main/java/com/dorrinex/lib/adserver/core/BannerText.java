/*
 * Builds a centred TextView banner from positional arguments and hands it to the listener and the
 * connector. The text comes from args[8], the background colour from args[5] and the text colour
 * from args[6]. args[2] is passed to AdClickHandler.notifyUrl, and args[1], args[3], args[7] and
 * args[4] go to the click handler.
 */
package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.dorrinex.lib.adserver.AdServerBannerConnector;
import com.dorrinex.lib.adserver.AdServerSessionEvents;
import com.dorrinex.lib.util.AdServerConsts;

/**
 * <span>
 * Class that implements the methods to display a text banner: the text in textcolor on bgcolor.
 * <span>
 */
public class BannerText implements IBanner
{
	public String getType()
	{
		return "text";
	}

	public void load(Activity activity, AdServerBannerConnector aConnector, BannerListener listener, String[] args)
	{
		if(AdServerConsts.debug())
			Log.d("DorrinexAd", "Loading BannerText");
		// The literal text "null" counts as missing, like an empty string, and the banner is then
		// reported as a loading failure.
		if(args[8].equals("null") || args[8].equals(""))
		{
			Log.e("DorrinexAd", this.getClass().getName() + ".load(...) : The text parameter is undefined.");
			AdServerSessionEvents.onBannerLoadingFailure();
			return;
		}
		TextView tView= new TextView(activity);
		tView.setGravity(Gravity.CENTER);
		tView.setText(args[8]);
		try
		{
			// A colour may come with or without '#', so "ff0000" becomes "#ff0000". If the
			// background colour is bad, the text colour is never set, because both calls share one
			// try.
			tView.setBackgroundColor(Color.parseColor(args[5].startsWith("#") ? args[5] : "#" + args[5]));
			tView.setTextColor(Color.parseColor(args[6].startsWith("#") ? args[6] : "#" + args[6]));
		}
		catch (IllegalArgumentException e)
		{
			Log.e("DorrinexAd", "Bad color : " + args[5] + " / " + args[6]);
		}
		// The URL is notified before the stop check, so it is sent even when the banner is then
		// dropped.
		AdClickHandler.notifyUrl(args[2]);
		// Once the connector is stopped, the banner is neither shown nor reported as loaded.
		if(aConnector.stopped) return;
		tView.setOnClickListener(new AdClickHandler(activity, args[1], args[3], args[7], args[4]));
		listener.onBannerLoaded(tView);
		aConnector.onBannerLoaded();
	}
}
