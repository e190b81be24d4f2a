/*
 * Builds a picture banner for the ad server. It downloads the image at args[0] into an ImageView
 * sized 320x50 density-independent pixels, then hits the delivery url at args[2]. It then attaches
 * a click handler and hands the view to both the listener and the connector. A missing image url,
 * a network error or an undecodable image reports a loading failure to AdServerSessionEvents and
 * ends the load before the delivery url is hit. All network work runs on the calling thread.
 */
package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrinex.lib.adserver.AdServerBannerConnector;
import com.dorrinex.lib.adserver.AdServerSessionEvents;
import com.dorrinex.lib.util.AdServerConsts;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <span>
 * Class that implements the methods to display a picture banner.
 * <span>
 */
public class BannerBasic implements IBanner
{
	public String getType()
	{
		return "banner";
	}

	public void load(Activity activity, AdServerBannerConnector aConnector, BannerListener listener, String[] args)
	{
		if(AdServerConsts.debug())
			Log.d("DorrinexAd", "Loading BannerBasic");
		// Both the literal text "null" and an empty string count as no image url; either one ends
		// the load with a failure event and no view.
		if(args[0].equals("null") || args[0].equals(""))
		{
			Log.e("DorrinexAd", this.getClass().getName() + ".load(...) : The image url parameter is undefined.");
			AdServerSessionEvents.onBannerLoadingFailure();
			return;
		}
		ImageView iView= new ImageView(activity);
		try
		{
			// Load the picture of the banner.
			HttpURLConnection urlConnection= (HttpURLConnection) new URL(args[0]).openConnection();
			urlConnection.setDoInput(true);
			urlConnection.connect();
			InputStream is= urlConnection.getInputStream();
			Bitmap bmImg= BitmapFactory.decodeStream(is);
			is.close();
			urlConnection.disconnect();
			// BitmapFactory.decodeStream returns null when the bytes are not an image; throwing
			// here sends that case down the same failure path as a network error.
			if(bmImg == null)
				throw new IOException("The image could not be decoded: " + args[0]);
			float scale = activity.getResources().getDisplayMetrics().density;
			// Converts dp to pixels with rounding: at density 1.5 the width is 320*1.5+0.5 =
			// 480.5, which gives 480, and the height is 50*1.5+0.5 = 75.5, which gives 75.
			iView.setLayoutParams(new ViewGroup.LayoutParams((int)(320 * scale + 0.5f), (int)(50 * scale + 0.5f)));
			iView.setImageBitmap(bmImg);
		}
		catch (IOException ioe)
		{
			if (ioe.getMessage() != null)
	        	Log.e("DorrinexAd", ioe.getMessage());
			AdServerSessionEvents.onBannerLoadingFailure();
			return;
		}
		// Notify the delivery url.
		AdClickHandler.notifyUrl(args[2]);
		// If the connector was stopped during the download, the delivery has already been counted,
		// but neither the listener nor the connector receives the banner.
		if(aConnector.stopped) return;
		// Uses the IBanner argument order: url at 1, cid at 3, slotId at 7 and the click-count url
		// at 4.
		iView.setOnClickListener(new AdClickHandler(activity, args[1], args[3], args[7], args[4]));
		listener.onBannerLoaded(iView);
		aConnector.onBannerLoaded();
	}
}
