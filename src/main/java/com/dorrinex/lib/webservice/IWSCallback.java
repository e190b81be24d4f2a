/*
 * Two-method callback: onSuccess receives a JSONObject response, while onFailure carries no error
 * details.
 */
package com.dorrinex.lib.webservice;

import org.json.JSONObject;

public interface IWSCallback {

	public void onSuccess(JSONObject response);
	public void onFailure();
	
}
