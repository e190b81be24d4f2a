/*
 * Runs one Graph API call on a worker thread and reports the outcome back to the FacebookConnector
 * that started it. The connector fills an instance through initialize and starts it as a Runnable.
 * run makes the blocking SDK call and stores the response. Its finally block hands the object to
 * onRequestSuccess or onRequestFailure, which call runCallback and then return it to
 * FBRequestsPool, where dispose clears it for reuse.
 */
package com.dorrinex.lib.facebook;

import android.os.Bundle;
import android.util.Log;

import com.dorrinex.lib.util.FacebookConsts;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FBRequest implements Runnable {

	private FacebookConnector _connector;
	private String _httpMethod;
	private String _graphPath;
	private Bundle _params;
	private IFBRequestCallback _callback;
	private String _response;
	/**
	 * Set once by the pool and kept through dispose, so it identifies the pooled object in logs
	 * rather than a single call.
	 */
	private int _id;

	public FBRequest(int id) {
		_id = id;
	}

	public void initialize(FacebookConnector connector, String httpMethod, String graphPath, Bundle params,
			IFBRequestCallback callback) {
		
		_connector = connector;
		_httpMethod = httpMethod;
		_graphPath = graphPath;
		_params = params;
		_callback = callback;
	}

	/**
	 * On success the stored _response is passed to the callback. If the callback is null, the
	 * result is dropped.
	 */
	public void runCallback(boolean success) {
		
		if (_callback != null) {
			
			if (success) {
				_callback.onSuccess(_response);
			} else {
				_callback.onFailure();
			}
		}
	}
	
	/**
	 * Clears every field except _id, so an idle pooled object keeps no references from its
	 * previous call.
	 */
	public void dispose() {
		
		_connector = null;
		_httpMethod = null;
		_graphPath = null;
		_params = null;
		_response = null;
		_callback = null;
	}

	@Override
	public void run() {

		// Stays false unless the SDK call returns without throwing, so each caught exception leads
		// to the failure path.
		boolean success = false;

		try {
			if (FacebookConsts.debug()) {
				Log.d(DorrinexFacebook.TAG, "RUN request - " + _httpMethod + " " + _graphPath + " : " + _params);
			}
			
			_response = _connector.getFacebook().request(_graphPath, _params, _httpMethod);
			success = true;
			
		} catch (FileNotFoundException e) {
			if (e != null && e.getMessage() != null) {
				Log.e(DorrinexFacebook.TAG, e.getMessage());
			} else {
				Log.e(DorrinexFacebook.TAG, "File Not Found Exception");
			}
		} catch (MalformedURLException e) {
			if (e != null && e.getMessage() != null) {
				Log.e(DorrinexFacebook.TAG, e.getMessage());
			} else {
				Log.e(DorrinexFacebook.TAG, "Malformed URL Exception");
			}
		} catch (IOException e) {
			if (e != null && e.getMessage() != null) {
				Log.e(DorrinexFacebook.TAG, e.getMessage());
			} else {
				Log.e(DorrinexFacebook.TAG, "IO Exception");
			}
		} finally {
			
			// Runs whichever branch was taken, so the connector is told exactly once per run. An
			// unchecked exception also lands here as a failure before it propagates.
			if (success) {
				_connector.onRequestSuccess(this);
			} else {
				_connector.onRequestFailure(this);
			}
		}
	}
	
	public int getRequestId() {
		return _id;
	}

	public String getHttpMethod() {
		return _httpMethod;
	}

	public String getGraphPath() {
		return _graphPath;
	}

	public Bundle getParams() {
		return _params;
	}

	public IFBRequestCallback getCallback() {
		return _callback;
	}

	public String getResponse() {
		return _response;
	}
}
