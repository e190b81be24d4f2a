package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrinex.lib.adserver.AdServerInterstitialConnector;
import com.dorrinex.lib.adserver.AdServerSessionEvents;
import com.dorrinex.lib.util.AdServerConsts;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <span>
 * Class that implements the methods to display a basic Ad instance.
 * <span>
 *
 */

public class InterstitialBasic
{
	private Activity _activity;
	private LinearLayout layout= null;
	private int _defaultRessource= -1;
	
	/**
	 * Set the default drawable ressource of the ad.
	 * @param drawableRessource
	 * 		The drawable ressource.
	 */
	public void setDefaultDrawable(int drawableRessource)
	{

		_defaultRessource= drawableRessource;
	}
	
	/**
	 * Display an advertising.
	 * @param activity
	 * 		The activity in which you need to display the layout.
	 * @param aConnector
	 * 		The call to AdServer.
	 * @param listener
	 * 		The listener notified when the ad layout is loaded.
	 * @param args
	 * 		The string table containing the JSON properties. 
	 */
	public void load(Activity activity, AdServerInterstitialConnector aConnector, final InterstitialListener listener, String[] args)
	{
		if(AdServerConsts.debug())
			Log.d("DorrinexAd", "Loading InterstitialBasic");
		
		if(layout != null)
			reset();
		
		_activity= activity;
		
		// Instantiate the basic layout.
		layout= new LinearLayout(_activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT
				));
		layout.setGravity(Gravity.CENTER);
		if(_defaultRessource != -1)
			layout.setBackgroundResource(_defaultRessource);
		
		// The image URL in args[0] is treated as absent when it is empty or holds the text "null".
		// In that case the listener is never called and only the session failure event fires.
		if(!args[0].equals("null") && !args[0].equals(""))
		{
			try
			{
				// Instanciate the http connection.
				URL url= new URL(args[0]);
				HttpURLConnection urlConnection;
				
				try
				{
					// Load the picture of the interstitial ad.
					urlConnection= (HttpURLConnection) url.openConnection();
					urlConnection.setDoInput(true);
					urlConnection.connect();
					InputStream is= urlConnection.getInputStream();
					Bitmap bmImg= BitmapFactory.decodeStream(is);
					is.close();
					urlConnection.disconnect();
					// decodeStream returns null for data it cannot decode. Throwing here sends
					// that case down the same failure path as a network error, so no empty layout
					// is delivered.
					if(bmImg == null)
						throw new IOException("The image could not be decoded: " + args[0]);
					
					// Set the picture in the ad.
					ImageView iView= new ImageView(_activity);
					
					float scale = activity.getResources().getDisplayMetrics().density;
					// Converts a 300x250 dp box to pixels, with +0.5f rounding to the nearest
					// pixel. For example, density 1.5 gives 450x375, and density 0.75 gives
					// 225x188.
					int width =(int)(300 * scale + 0.5f);
					int height =(int)(250 * scale + 0.5f);
					
					iView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
					iView.setImageBitmap(bmImg);
					
					layout.addView(iView);
				
				}
				catch (IOException ioe)
				{
					if (ioe != null && ioe.getMessage() != null)
			        	Log.e("DorrinexAd", ioe.getMessage());
					
					// Returns before the listener or connector is told anything. Failure is
					// reported only through the session events.
					AdServerSessionEvents.onInterstitialLoadingFailure();
					return;
				}
			}
			catch (MalformedURLException e)
			{
				if (e != null && e.getMessage() != null)
		        	Log.e("DorrinexAd", e.getMessage());
				
				AdServerSessionEvents.onInterstitialLoadingFailure();
				return;
		    }
			
			// Failures on the delivery URL in args[2] are only logged. They never stop the ad from
			// being shown.
			if(!args[2].equals("null") && !args[2].equals(""))
			{
				try
				{
					// Instanciate the http connection.
					URL urlDelivery= new URL(args[2]);
					HttpURLConnection urlConnectionDelivery;
					
					try
					{
						// Notify the delivery url.
						urlConnectionDelivery= (HttpURLConnection) urlDelivery.openConnection();
						urlConnectionDelivery.setDoInput(true);
						urlConnectionDelivery.connect();
						// Asking for the status code waits for the server's answer before
						// disconnecting. connect() alone does not wait for it.
						urlConnectionDelivery.getResponseCode();
						urlConnectionDelivery.disconnect();
					}
					catch (IOException ioe)
					{
						if (ioe != null && ioe.getMessage() != null)
				        	Log.e("DorrinexAd", ioe.getMessage());
					}
				}
				catch (MalformedURLException e)
				{
					if (e != null && e.getMessage() != null)
			        	Log.e("DorrinexAd", e.getMessage());
			    }
			}
			
			// If the connector was stopped while the picture downloaded, nothing is delivered: no
			// click handler, no callbacks and no failure event.
			if(aConnector.stopped) return;
			
			layout.setOnClickListener(new AdClickHandler(_activity, args[1], args[3], args[7], args [4]));
			
			// The listener receives the layout before the connector is notified.
			listener.onInterstitialLoaded(layout);
			aConnector.onInterstitialLoaded();
		}
		else
		{
			Log.e("DorrinexAd", this.getClass().getName() + ".load(...) : The image url parameter is undefined.");
			
			AdServerSessionEvents.onInterstitialLoadingFailure();
		}	
	}
	
	/**
	 * Reset the layout.
	 */
	public void reset()
	{
		if(AdServerConsts.debug())
			Log.d("DorrinexAd", "Reset InterstitialBasic");
	}
}
