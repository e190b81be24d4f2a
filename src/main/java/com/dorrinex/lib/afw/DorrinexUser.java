/*
 * Holds a user ID string and a JSON object of details exactly as passed in, without null checks.
 */
package com.dorrinex.lib.afw;

import org.json.JSONObject;

public class DorrinexUser
{
	private String auid = null;
	private JSONObject infos = null;
	
	public DorrinexUser(String id, JSONObject datas)
	{
		auid = id;
		infos = datas;	
	}
	
	public String getAUID()
	{
		return auid;
	}
	
	public JSONObject getJSONInfos()
	{
		return infos;
	}
}
