package com.dorrinex.lib.adserver.core;

import android.app.Activity;

import com.dorrinex.lib.adserver.AdServerBannerConnector;

/**
 * A banner ad, of the type given by the ad's JSON "type".
 */
public interface IBanner
{
	/**
	 * @return "banner" or "text"
	 */
	public String getType();

	/**
	 * Build the banner and hand it to the listener.
	 * @param args
	 * 		image, url, pixel, cid, clickcount, bgcolor, textcolor, slotId, text
	 */
	public void load(Activity activity, AdServerBannerConnector aConnector, BannerListener listener, String[] args);
}
