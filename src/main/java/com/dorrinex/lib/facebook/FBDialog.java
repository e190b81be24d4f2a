/*
 * Holds one dialog request and relays its outcome. initialize stores the activity, connector,
 * dialog type, parameters and caller callback, and run must come after it, since run opens the
 * dialog through the connector's Facebook object with this instance as listener. Each outcome goes
 * first to the caller's callback and then to the connector. dispose clears everything.
 */
package com.dorrinex.lib.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;

public class FBDialog implements Runnable, IFBDialogCallback {

	private Activity _activity;
	private FacebookConnector _connector;
	private String _type;
	private Bundle _params;
	private IFBDialogCallback _callback;
	/**
	 * Starts true, so a new instance reads as disposed until initialize is called.
	 */
	private boolean _isDisposed = true;

	public void initialize(Activity activity, FacebookConnector connector, String type, Bundle params, IFBDialogCallback callback) {
		
		_isDisposed = false;
		
		_activity = activity;
		_connector = connector;
		_type = type;
		_params = params;
		_callback = callback;
	}

	public void dispose() {
		
		_activity = null;
		_connector = null;
		_type = null;
		_params = null;
		_callback = null;

		_isDisposed = true;
	}

	@Override
	public void run() {
		
		_connector.getFacebook().dialog(_activity, _type, _params, this);
	}
	
	public boolean isInitialized() {
		
		// Params and callback are not checked, so either may be null here.
		return _activity != null && _connector != null && _type != null;
	}

	public String getType() {
		return _type;
	}

	public Bundle getParams() {
		return _params;
	}

	public IFBDialogCallback getCallback() {
		return _callback;
	}
	
	public boolean isDisposed() {
		return _isDisposed;
	}

	@Override
	public void onComplete(Bundle values) {
		
		if (_callback != null){
			_callback.onComplete(values);
		}
		
		if (_connector != null) {
			_connector.onDialogComplete();
		}
	}

	@Override
	public void onFacebookError(FacebookError e) {
		
		if (_callback != null){
			_callback.onFacebookError(e);
		}
		
		if (_connector != null) {
			_connector.onDialogError();
		}
	}

	@Override
	public void onError(DialogError e) {
		
		if (_callback != null){
			_callback.onError(e);
		}
		
		if (_connector != null) {
			_connector.onDialogError();
		}
	}

	/**
	 * A cancel is reported to the connector as an error, not as a completion.
	 */
	@Override
	public void onCancel() {
		
		if (_callback != null){
			_callback.onCancel();
		}
		
		if (_connector != null) {
			_connector.onDialogError();
		}
	}
}
