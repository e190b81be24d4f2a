package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.dorrinex.lib.util.AdServerConsts;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <span>
 * Click on an ad: counts the click on the ad server, then opens the ad's url.
 * <span>
 */
public class AdClickHandler implements View.OnClickListener
{
	private Activity _activity;
	private String _url;
	private String _cid;
	private String _slotId;
	private String _clickCount;

	public AdClickHandler(Activity activity, String url, String cid, String slotId, String clickCount)
	{
		_activity= activity;
		_url= url;
		_cid= cid;
		_slotId= slotId;
		_clickCount= clickCount;
	}

	public void onClick(View v)
	{
		if(AdServerConsts.debug())
			Log.d("DorrinexAd", "Click on ad " + _cid + " of slot " + _slotId);
		// The click is counted on its own thread, so the network request never blocks the thread
		// that delivers the click. Opening the url does not wait for the count to finish.
		new Thread(new Runnable()
		{
			public void run()
			{
				// Count the click.
				notifyUrl(_clickCount);
			}
		}).start();
		// The literal string "null" is treated like an empty url: the click is still counted, but
		// nothing is opened.
		if(!_url.equals("null") && !_url.equals(""))
			_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
	}

	/**
	 * Hit a counting url of the ad server (delivery pixel, click count).
	 */
	static void notifyUrl(String url)
	{
		if(url.equals("null") || url.equals(""))
			return;
		HttpURLConnection urlConnection= null;
		try
		{
			urlConnection= (HttpURLConnection) new URL(url).openConnection();
			// Reading the response code is what sends the request; the body is never read.
			urlConnection.getResponseCode();
		}
		catch (IOException ioe)
		{
			if (ioe.getMessage() != null)
				Log.e("DorrinexAd", ioe.getMessage());
		}
		finally
		{
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}
}
