package com.dorrinex.afw.base;

import org.json.JSONObject;

/**
 * interface used to send the return of an dorrinex's function 
 */
public interface ICallback {
    void callback(JSONObject result);
}
