/*
 * Opens the connection to the service and receives both its connection events and its request
 * events. Construction stores the credentials, registers this object with FrameworkSessionEvents
 * for both kinds of event and only then creates the DorrinexFramework, so the listeners are in
 * place before the connection starts. A successful connection sets isConnected and calls the
 * connection callback with null. A connection error rebuilds the framework while connectionAttempt
 * is below 4. onComplete does nothing here; DorrinexBase overrides it to read replies.
 */
package com.dorrinex.afw.base;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.afw.DorrinexFramework;
import com.dorrinex.lib.afw.FrameworkConnectionListener;
import com.dorrinex.lib.afw.FrameworkRequestListener;
import com.dorrinex.lib.afw.FrameworkSessionEvents;
import com.dorrinex.lib.util.FrameworkConsts;

public class DorrinexListener implements FrameworkConnectionListener, FrameworkRequestListener {
	
	protected ICallback _connCallback;
	
	protected DorrinexFramework dorrinexFramework;
	private String appid;
	private String apikey;
	private Activity activity;
	
	private boolean isConnected = false;
	
	// variable de test à gérer lors d'une mauvaise requete par exemple 
	private int connectionAttempt = 0;
	
	public DorrinexListener(Activity activity, String appid, String apikey, ICallback conn_callback){
		_connCallback = conn_callback;
		initialize(activity, appid, apikey, FrameworkConsts.FWArchitecture.PROD);
	}
	
	public DorrinexListener(Activity activity, String appid, String apikey, ICallback conn_callback, FrameworkConsts.FWArchitecture archi){
		_connCallback = conn_callback;
		initialize(activity, appid, apikey, archi);
	}
	
	protected void initialize(Activity activity, String appid, String apikey, FrameworkConsts.FWArchitecture archi) {
		this.appid = appid;
		this.apikey = apikey;
		this.activity = activity;
		Log.v("Dorrinex", "Add listener");
		FrameworkSessionEvents.addConnectionListener(this);
		FrameworkSessionEvents.addRequestListener(this);
		connect(archi);
	}

	public void connect() {
		// This overload always uses the PROD architecture.
		dorrinexFramework = new DorrinexFramework(activity, appid, apikey, FrameworkConsts.FWArchitecture.PROD);
	}
	
	public void connect(FrameworkConsts.FWArchitecture archi) {
		dorrinexFramework = new DorrinexFramework(activity, appid, apikey, archi);
	}
	
	public void onConnectionSuccess() {
		isConnected = true;
		_connCallback.callback(null);
	}
	
	public void onConnectionError(final String error) {
		try{
			// connectionAttempt is shared with onError and is never reset, so at most four
			// reconnects happen over the object's lifetime, and fewer if request errors have
			// already raised the count. Retries use FrameworkConsts.ARCH rather than the
			// architecture given to the constructor.
			if( connectionAttempt < 4 ) {
				Log.v("Dorrinex", "New connection attempt");
				connectionAttempt++;	
				connect(FrameworkConsts.ARCH);
			}
		} catch (Exception e2) {
			try {Log.v("Dorrinex", "Connection Error");} catch (Exception e) {}
		}
		
	}
	
	public void onComplete(final String response) { /*no_need*/ }	
	
	public void onError(final String error) { 
		try{
			Log.v("Dorrinex", "Request Error : "+error);
			if( connectionAttempt < 4 ) {
				Log.v("Dorrinex", "New connection attempt");
				connectionAttempt++;	
			}
		} catch (Exception e2) {
		}
	}
}
