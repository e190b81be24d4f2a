package com.dorrinex.lib.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrinex.lib.util.FacebookConsts;

public class DorrinexFacebook {
	
	public final static String TAG = "DorrinexFB";
	
	private FacebookConnector _facebookConnector;

	public DorrinexFacebook(Activity activity, String fbAppId, String[] perms) {
		
		initialize(activity, fbAppId, perms, FacebookConsts.FBArchitecture.PROD);
    }

	public DorrinexFacebook(Activity activity, String fbAppId, String[] perms, FacebookConsts.FBArchitecture archi) {

		initialize(activity, fbAppId, perms, archi);
    }

	/**
	 * @param httpMethod - HTTP method to use, e.g. "GET", "POST", "DELETE".
	 * @param graphPath - Path to resource in the Facebook graph, e.g., to fetch data about the currently authenticated user, provide "me", which will fetch http://graph.facebook.com/me 
	 * @param params - Additional parameters for the request
	 * @param callback - Listener of request
	 */
	public void request(String httpMethod, String graphPath, Bundle params, IFBRequestCallback callback) {
		
		_facebookConnector.request(httpMethod, graphPath, params, callback);
	}
	
	/**
	 * @param type - Type of dialog
	 * @param params - Parameters for dialog
	 * @param callback - Listener of dialog
	 */
	public void dialog(String type, Bundle params, IFBDialogCallback callback) {
		
		_facebookConnector.dialog(type, params, callback);
	}
	
	/**
	 * Logout Facebook
	 */
	public void logout() {
		
		_facebookConnector.logout();
	}
	
	/**
	 * onActivityResult for login callback
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		_facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * @returning Facebook access token (if saved previously)
	 */
    public String getAccessToken() {
    	
    	return _facebookConnector.getAccessToken();
    }
    
    /**
	 * @returning TRUE if access token is valid
	 */
    public Boolean isSessionValid() {
    	
    	return _facebookConnector.isSessionValid();
    }

	private void initialize(Activity activity, String fbAppId, String[] perms, FacebookConsts.FBArchitecture archi) {

		if (FacebookConsts.debug()) {
			Log.d(TAG, "Dorrinex Facebook INITIALIZED");
		}

		FacebookConsts.ARCH = archi;

		_facebookConnector = new FacebookConnector(activity, fbAppId, perms);
	}
}
