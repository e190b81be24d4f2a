package com.dorrinex.lib.afw;

import android.app.Activity;

import com.dorrinex.lib.util.FrameworkConsts;

import org.json.JSONArray;

public class DorrinexFramework
{
    private Activity activity;
    private FrameworkConnector connector;
    public static DorrinexUser user;
    
    public DorrinexFramework(Activity act, String appid, String apikey)
    {
    	initialize(act, appid, apikey, FrameworkConsts.FWArchitecture.PROD);
    }

    public DorrinexFramework(Activity act, String appid, String apikey, FrameworkConsts.FWArchitecture archi)
	{
    	initialize(act, appid, apikey, archi);
    }
    
	/*
	 * The user need to use the function FrameworkSessionEvents.addRequestListener
	 * in order to receive the callbacks
	 */
	public void request(String function, JSONArray args)
	{
		request(function, args, null);
	}

	/*
	 * The given listener, if any, is registered to receive the callbacks
	 */
    public void request(String function, JSONArray args, FrameworkRequestListener listener)
	{
		connector.request(function, args, listener);
	}
    
    private void initialize(Activity act, String appid, String apikey, FrameworkConsts.FWArchitecture archi)
    {
    	this.activity = act;
    	FrameworkConsts.ARCH = archi;
    	connector = new FrameworkConnector(activity, appid, apikey);
    }
}
