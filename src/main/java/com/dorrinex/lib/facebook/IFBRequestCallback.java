package com.dorrinex.lib.facebook;

/**
 * Callback interface for API requests.
 */
public interface IFBRequestCallback {
	public void onSuccess(String response);
	public void onFailure();
}
