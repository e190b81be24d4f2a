/*
 * Wraps the Facebook SDK object and holds Graph requests and a single dialog until a login
 * completes. request and dialog first check the network: without 3G or Wi-Fi they fail at once.
 * With no valid session they park the work and call login, which starts one authorize flow with
 * this object as its listener. Once a session exists, requests run on new threads and the dialog
 * is posted to the UI thread. The authorization callbacks then replay the parked work or fail it,
 * and each finished request pulls the next parked one.
 */
package com.dorrinex.lib.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorrinex.lib.util.FacebookConsts;
import com.dorrinex.lib.util.NetworkState;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for Facebook Library for Android
 */
public class FacebookConnector implements IFBDialogCallback {
	
	/**
	 * Static, so each new connector overwrites it and the last app ID wins.
	 */
	public static String FACEBOOK_APPID;
	
	private Facebook _facebook = null;
	private Activity _activity;
	
	private String[] _permissions; 
	
	private FBDialog _dialog;
	
	/**
	 * Requests waiting for a valid session. They are replayed one at a time by
	 * proceedSavedRequest.
	 */
	private List<FBRequest> _idleRequests;
	private FBRequest _idleRequest;
	
	/**
	 * Ensures that several parked requests plus a dialog start only one authorize flow. It is
	 * reset in onComplete, onFacebookError, onError and onCancel.
	 */
	private boolean _loggingIn;

	public FacebookConnector(Activity activity, String appId, String[] permissions) {
		
		_activity = activity;
		FACEBOOK_APPID  = appId;
		_permissions = permissions;
		
		_facebook = new Facebook(FACEBOOK_APPID);

		// The pool starts with one request and grows by one at a time. Every new connector
		// re-initializes it, which replaces the shared list.
		FBRequestsPool.initialize(1, 1);
		
		_dialog = new FBDialog();

		_idleRequests = new ArrayList<FBRequest>();
		
		_loggingIn = false;
		
		// Loads a stored token so that isSessionValid can already be true without a login.
		SessionStore.restore(_facebook, activity);
    }

	public void logout() {
		
		if (_facebook.isSessionValid()) {
			
			if (FacebookConsts.debug()) {
				Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Logout START");
			}
			
			// The auth.expireSession call blocks, so it runs on its own thread. The token and
			// stored session are cleared only when the response is non-empty and not "false", so a
			// failed call keeps the local session.
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					// Starting empty means an exception from the call falls into the failure
					// branch below.
					String response = "";
					
					Bundle b = new Bundle();
					b.putString("method", "auth.expireSession");
					
					try {
						// This is synchronous. Do it in another thread.
						response = _facebook.request(null, b);
					} catch (Exception e) {
						Log.e(DorrinexFacebook.TAG, String.valueOf(e.getMessage()));
					}

					if (response.length() == 0 || response.equals("false")) {
						if (FacebookConsts.debug()) {
							Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Logout FAILURE");
						}
						
					} else {
						if (FacebookConsts.debug()) {
							Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Logout SUCCESS");
						}
						
						_facebook.setAccessToken(null);
						_facebook.setAccessExpires(0);
						
						SessionStore.clear(_activity);
					}
				}
			}).start();
		}
	}
	
	/**
	 * @param httpMethod - HTTP method to use, e.g. "GET", "POST", "DELETE".
	 * @param graphPath - Path to resource in the Facebook graph, e.g., to fetch data about the currently authenticated user, provide "me", which will fetch http://graph.facebook.com/me 
	 * @param params - Additional parameters for the request
	 * @param callback - Listener of request
	 */
	public synchronized void request(String httpMethod, String graphPath, Bundle params, IFBRequestCallback callback) {
		
		if (FacebookConsts.debug()) {
			Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Request START - graphPath: " + graphPath);
		}
		
		// The pooled object is taken before the network check, so even the offline path reports
		// through runCallback and then returns it to the pool.
		FBRequest request = FBRequestsPool.getFBRequest();
		
		request.initialize(this, httpMethod, graphPath, params, callback);
		
		NetworkState.NetworkType net_type = NetworkState.getNetworkType(_activity);
		
		// Only 3G and Wi-Fi count as online. Any other type fails the callback at once, on the
		// caller's thread.
		if (net_type != NetworkState.NetworkType.TYPE_3G && net_type != NetworkState.NetworkType.TYPE_WIFI) {
			
			request.runCallback(false);
			FBRequestsPool.disposeFBRequest(request);
			
		} else {
			
			if (!_facebook.isSessionValid()) {
				
				// The request stays parked until an authorization callback runs. login does
				// nothing if a login is already under way.
				_idleRequests.add(request);
				
				login();
				
			} else {
				
				if (FacebookConsts.debug()) {
					Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Request RUN - id: " + request.getRequestId());
				}
				
				// Each request gets its own thread. Its result comes back through onRequestSuccess
				// or onRequestFailure on that thread.
				new Thread(request).start();
			}
		}
	}
	
	/**
	 * @param type - Type of dialog
	 * @param params - Parameters for dialog
	 * @param callback - Listener of dialog
	 */
	public synchronized void dialog(String type, Bundle params, IFBDialogCallback callback) {
		
		// There is only one FBDialog, and it not being disposed means a dialog is pending or
		// showing. A second caller gets error 1001 instead of being queued.
		if (!_dialog.isDisposed()) {
			
			callback.onError(new DialogError("dialog busy", 1001, ""));
			
		} else {
			
			if (FacebookConsts.debug()) {
				Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Dialog START - type: " + type);
			}
			
			// Initialized before the network and session checks, so on the no-session path the
			// dialog stays initialized and proceedSavedDialog can replay it after login.
			_dialog.initialize(_activity, this, type, params, callback);
			
			NetworkState.NetworkType net_type = NetworkState.getNetworkType(_activity);
			
			if (net_type != NetworkState.NetworkType.TYPE_3G && net_type != NetworkState.NetworkType.TYPE_WIFI) {
				
				// Freed before the error callback so that the next dialog call is not rejected as
				// busy.
				_dialog.dispose();
				
				callback.onError(new DialogError("no network", 1002, ""));
				
			} else {
				
				if (!_facebook.isSessionValid()) {
					
					login();
					
				} else {
					
					if (FacebookConsts.debug()) {
						Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Dialog RUN");
					}
					
					_activity.runOnUiThread(_dialog);
				}
			}
		}
	}

	/**
	 * @returning Facebook access token (if saved previously)
	 */
    public String getAccessToken() {
    	return _facebook.getAccessToken();
    }
    
    /**
	 * @called when request success
	 */
    public void onRequestSuccess(FBRequest request) {
    	
    	if (FacebookConsts.debug()) {
    		Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Request SUCCESS - requestId: " + request.getRequestId());
    		Log.d(DorrinexFacebook.TAG, "response: " + request.getResponse());
    	}
    	
    	request.runCallback(true);
    	FBRequestsPool.disposeFBRequest(request);
		
    	// Each finished request replays the next parked one, so the queue drains in order, one
    	// request at a time.
    	proceedSavedRequest();
    }
    
    /**
	 * @called when request failure
	 */
    public void onRequestFailure(FBRequest request) {
    	
    	if (FacebookConsts.debug()) {
    		Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Request FAILURE - requestId: " + request.getRequestId());
    	}
    	
    	request.runCallback(false);
    	FBRequestsPool.disposeFBRequest(request);
    	
    	proceedSavedRequest();
    }
    
    /**
	 * @called when dialog complete
	 */
    public void onDialogComplete() {
    	
    	if (FacebookConsts.debug()) {
    		Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Dialog COMPLETE");
    	}
		
		_dialog.dispose();
		
		proceedSavedRequest();
    }
    
    /**
	 * @called when dialog error
	 */
    public void onDialogError() {
    	
    	if (FacebookConsts.debug()) {
    		Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Dialog ERROR");
    	}
		
		_dialog.dispose();
    }
       
    /* FB DIALOG CALLBACK */
	@Override
	public synchronized void onComplete(Bundle values) {
		
		if (FacebookConsts.debug()) {
    		Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Authentication SUCCESS");
		}
		
		// Persists the token that authorize obtained before any parked work is replayed.
		SessionStore.save(_facebook, _activity);
		
		_loggingIn = false;
		
		// Only the first parked request starts here, and the rest follow as each one finishes. The
		// saved dialog is replayed after it.
		proceedSavedRequest();
		proceedSavedDialog();
	}
	
	@Override
	public synchronized void onFacebookError(FacebookError error) {
		
		if (FacebookConsts.debug()) {
    		Log.e(DorrinexFacebook.TAG, "Dorrinex Facebook Authentication FAILURE : " + error.getMessage());
		}
		
		_loggingIn = false;
		
		// Every parked request fails and goes back to the pool, leaving the queue empty.
		while (_idleRequests.size() > 0) {
			
			_idleRequest = _idleRequests.remove(0);
			_idleRequest.runCallback(false);
			FBRequestsPool.disposeFBRequest(_idleRequest);
			_idleRequest = null;
		}
		
		// A dialog that was waiting for login hears of the failure through its own matching
		// handler.
		if (_dialog.isInitialized()) {
			
			_dialog.onFacebookError(error);
		}
	}

	@Override
	public synchronized void onError(DialogError error) {

		if (FacebookConsts.debug()) {
    		Log.e(DorrinexFacebook.TAG, "Dorrinex Facebook Authentication FAILURE : " + error.getMessage());
		}
		
		_loggingIn = false;
		
		while (_idleRequests.size() > 0) {
			
			_idleRequest = _idleRequests.remove(0);
			_idleRequest.runCallback(false);
			FBRequestsPool.disposeFBRequest(_idleRequest);
			_idleRequest = null;
		}
		
		if (_dialog.isInitialized()) {
			
			_dialog.onError(error);
		}
	}

	@Override
	public synchronized void onCancel() {

		if (FacebookConsts.debug()) {
    		Log.e(DorrinexFacebook.TAG, "Dorrinex Facebook Authentication CANCEL");
		}
		
		_loggingIn = false;
		
		while (_idleRequests.size() > 0) {
			
			_idleRequest = _idleRequests.remove(0);
			_idleRequest.runCallback(false);
			FBRequestsPool.disposeFBRequest(_idleRequest);
			_idleRequest = null;
		}
		
		if (_dialog.isInitialized()) {
			
			_dialog.onCancel();
		}
	}
	
	public Facebook getFacebook() {
		return _facebook;
	}
    
    public Boolean isSessionValid() {
    	return _facebook.isSessionValid();
    }
    
    private void login() {
    	
    	if (!_loggingIn) {
    		
    		if (FacebookConsts.debug()) {
    			Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook Connector LOGIN");
    		}

    		_loggingIn = true;
    		
    		// The result arrives in one of this object's authorization callbacks.
    		_facebook.authorize(_activity, _permissions, this);
    	}
    }
    
    /**
     * Calls request again with the saved values, which takes a fresh pooled object and repeats the
     * network and session checks. If the session is still invalid, the work is parked again. The
     * saved object is then released. Example: with two parked requests, onComplete replays the
     * first, and its onRequestSuccess replays the second.
     */
    private synchronized void proceedSavedRequest() {

		if (_idleRequests.size() > 0) {
			
			_idleRequest = _idleRequests.remove(0);
			
			request(_idleRequest.getHttpMethod(), _idleRequest.getGraphPath(), _idleRequest.getParams(), _idleRequest.getCallback());
			
			FBRequestsPool.disposeFBRequest(_idleRequest);
			_idleRequest = null;
		}
    }
    
    private void proceedSavedDialog() {

		if (_dialog.isInitialized()) {
			
			// The fields are read out first because dialog() below initializes this same FBDialog
			// object again.
			String type = _dialog.getType();
			Bundle params = _dialog.getParams();
			IFBDialogCallback callback = _dialog.getCallback();
			
			// Free the pending dialog so it is not rejected as busy
			_dialog.dispose();
			
			dialog(type, params, callback);
		}
    }
}
