/*
 * Reports on the device's network: getNetworkType classifies the active connection, getIpAdress
 * scans for a non-loopback address, and getUserAgent reads the WebView user-agent string.
 * getIpAdress uses getNetworkType to skip its scan when offline. getUserAgent caches a non-empty
 * result in mUserAgent.
 */
package com.dorrinex.lib.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkState {

	
	public static NetworkType getNetworkType(Activity act) {
		
		NetworkType retour = NetworkType.TYPE_OTHER;

		ConnectivityManager cm = (ConnectivityManager) act
		        .getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();
		    
		// No active network, or one that is not yet CONNECTED, counts as not connected.
		if(info == null) {
			retour = NetworkType.TYPE_NOT_CONNECTED;
			
		} else {
			if(info.getState() != NetworkInfo.State.CONNECTED) {
				retour = NetworkType.TYPE_NOT_CONNECTED;
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
		        retour = NetworkType.TYPE_WIFI;
		    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE
		    		&& info.getSubtype() > TelephonyManager.NETWORK_TYPE_EDGE
		    		// 2G networks whose numbers come after EDGE's
		    		&& info.getSubtype() != TelephonyManager.NETWORK_TYPE_CDMA
		    		&& info.getSubtype() != TelephonyManager.NETWORK_TYPE_1xRTT
		    		&& info.getSubtype() != TelephonyManager.NETWORK_TYPE_IDEN
		    		&& info.getSubtype() != TelephonyManager.NETWORK_TYPE_GSM) {
		        // Mobile subtypes above EDGE qualify unless listed above, so UMTS (3) and LTE both
		        // give TYPE_3G, while GPRS and EDGE give TYPE_OTHER.
		        retour = NetworkType.TYPE_3G;
		    } else {
		    	retour = NetworkType.TYPE_OTHER;
			}
		}
		
		
		return retour;
	}
	
	
	public enum NetworkType {
		TYPE_WIFI, TYPE_3G, TYPE_OTHER, TYPE_NOT_CONNECTED
	}
	
	
	
    public static String getIpAdress(Activity act) {
		
		NetworkType netType = getNetworkType(act);
		
		String ret = "";
		
		switch(netType) {
		
		case TYPE_NOT_CONNECTED:
			ret = "";
			break;
			
		default:
			try {
		        // Each non-loopback address overwrites ret, so the last one found wins, and it may
		        // be IPv6.
		        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		            NetworkInterface intf = en.nextElement();
		            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		                InetAddress inetAddress = enumIpAddr.nextElement();
		                if (!inetAddress.isLoopbackAddress()) {
		                    ret = inetAddress.getHostAddress();
		                }
		            }
		        }
			} catch (SocketException ex) {
		        // On this error ret keeps any address already found, or else stays empty.
		        Log.e("NetworkState", ex.toString());
		    }
			break;
		}
		
		
		

		
		
		return ret;
	}
	
	
    private static String mUserAgent = "";

    public static String getUserAgent(final Context mContext){
		
		if(!mUserAgent.equals("")) {
			return mUserAgent;
		} else {

			try {
	            // Builds WebSettings through its non-public constructor, without creating a
	            // WebView. Any failure falls through to the catch below.
	            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
	            constructor.setAccessible(true);
	            try {
	                WebSettings settings = constructor.newInstance(mContext, null);
	                mUserAgent = settings.getUserAgentString();
	                return mUserAgent;
	            } finally {
	                constructor.setAccessible(false);
	            }
	        } catch (Exception e) {
	            // On the thread named "main" a WebView is created directly. Any other thread hands
	            // the work to a helper thread that has its own Looper.
	            if(Thread.currentThread().getName().equalsIgnoreCase ("main")) {
	            	WebView w = new WebView(mContext);
		    		mUserAgent = w.getSettings().getUserAgentString();
	            } else {
	            	Thread t = new Thread () {
	            		public void run() {
	            			Looper.prepare();
	                        WebView w = new WebView(mContext);
	                        mUserAgent = w.getSettings().getUserAgentString();
	                        // Quitting before loop() makes loop() return at once, so the helper
	                        // thread ends right after reading the string.
	                        Looper.myLooper().quit();
	                        Looper.loop();
	            		}
	            	};
	            	t.start();
	            	// join makes the caller wait for the value. An interrupt is ignored, and
	            	// whatever mUserAgent holds is returned.
	            	try { t.join(); } catch (InterruptedException ie) {}
	            }
	    		
	    		return mUserAgent;
	           
	        }
		}
	}
}
