/*
 * Authenticates an application and then a device against a remote server, and sends function calls
 * to it, each step on a new thread of its own. The constructor starts connection(), which posts
 * the app id and key and stores the returned token; on success that same thread starts
 * authentification(), which sends the token with the device id and stores the resulting user
 * before reporting success. request() can be called at any time and builds its URL from whatever
 * token holds at that moment. Every outcome is reported through FrameworkSessionEvents, on the
 * background thread that produced it.
 */
package com.dorrinex.lib.afw;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorrinex.lib.util.FrameworkConsts;

import java.io.IOException;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameworkConnector
{
	/**
	 * Static, so each new connector overwrites the id, key and token used by every instance.
	 */
	private static String APP_ID = "";
	private static String API_KEY = "";
	/**
	 * Written by the connection thread and read by the authentification and request threads; a
	 * request sent before the token arrives uses the initial value.
	 */
	private static String token = "";
	private HttpClient hc;
	/**
	 * Created by the connection thread and reused by authentification, which only starts after it
	 * has been assigned.
	 */
	private HttpPost post;
	private HttpResponse rp;
	private Activity activity;
	
	public FrameworkConnector(Activity act, String appID, String apiKey)
	{
		this.activity = act;
		APP_ID = appID;
		API_KEY = apiKey;
		
		connection();
	}
	
	/**
	 * Establish connection with DorrinexFramework server
	 */
	public void connection()
	{
		if(FrameworkConsts.debug())
			Log.d("afw", "Dorrinex Framework Connection START");
		
		// one client for the connection and every request, shared by their threads
		SchemeRegistry scheme = new SchemeRegistry();
		scheme.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		scheme.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe manager is what lets the connection, authentification and request
		// threads use this one client at the same time; 80 and 443 are the default ports for the
		// two schemes.
		hc = new DefaultHttpClient(new ThreadSafeClientConnManager(new BasicHttpParams(), scheme), new BasicHttpParams());
		
		new Thread
		(
			new Runnable()
			{
				public void run()
				{
					String error="";
					try
					{
						if(FrameworkConsts.debug()) Log.d("afw", "BASE_URI: " + FrameworkConsts.baseURI());
						
						post = new HttpPost(FrameworkConsts.baseURI()+"authapplication/appid/"+APP_ID+"/apikey/"+API_KEY);
						rp = hc.execute(post);
						int status = rp.getStatusLine().getStatusCode();
						if (status == HttpStatus.SC_OK)
						{
							String response = EntityUtils.toString(rp.getEntity());
							
							try
							{
								JSONObject json = new JSONObject(response);
								// getString throws if the key is absent, which is reported as a
								// connection error instead of starting authentification.
								token = json.getString("token");
								
								if(FrameworkConsts.debug()) Log.d("afw", "access token received");
								
								// Started from here so the device step only runs once a token is
								// stored.
								authentification();
							}
							catch (JSONException e)
							{
								Log.e("afw", e.getMessage());
								
								error = "Dorrinex Framework Connection Error : "+e.getMessage();
								FrameworkSessionEvents.onFrameworkConnectionError(error);
							}
						}
						else
						{
							error = "Dorrinex Framework Connection Status Error : "+status;
							FrameworkSessionEvents.onFrameworkConnectionError(error);
						}
					}
					catch (IOException e)
					{
						error = e.getMessage();
						Log.e("afw", String.valueOf(error));
						FrameworkSessionEvents.onFrameworkConnectionError(error);
					}
				}
			}
		).start();
	}
	
	
	/**
	 * Send a request to the DorrinexFramework server
	 */
	public void request(final String function, final JSONArray args, final FrameworkRequestListener listener)
	{
		// Registered before the thread starts so it is present when the result is broadcast; every
		// registered request listener receives each broadcast, not only the one for this call.
		if(listener != null)
			FrameworkSessionEvents.addRequestListener(listener);
		
		if(FrameworkConsts.debug())
			Log.d("afw", "Dorrinex Framework Send Request START");
		
		new Thread
		(
			new Runnable()
			{
				public void run()
				{
					try
					{
						URL url = new URL(FrameworkConsts.baseURI()+"callmethod/token/"+token+"/func/"+function+"/args/"+args.toString());
						// Rebuilt through the multi-argument URI constructor so characters from
						// the JSON args are percent-encoded, a quote becoming %22 and a space %20;
						// everything after the host, including any ? or #, goes into the path.
						URI uri = new URI(url.getProtocol(), url.getHost(), url.getFile() + (url.getRef() == null ? "" : "#" + url.getRef()), null);
						
						// this request's own post and response: other requests run at the same time
						HttpResponse rp = hc.execute(new HttpPost(uri));
						int status = rp.getStatusLine().getStatusCode();
						if (status == HttpStatus.SC_OK)
						{
							String response = EntityUtils.toString(rp.getEntity());
							
							FrameworkSessionEvents.onFrameworkRequestComplete(response);
						}
						else
						{
							// Consuming the entity returns the connection to the manager's pool;
							// otherwise it stays leased.
							EntityUtils.consume(rp.getEntity());
							FrameworkSessionEvents.onFrameworkRequestError("Dorrinex Framework Connection Status Error : "+status);
						}
					}
					catch(Exception e)
					{
						String error = e.getMessage();
						Log.e("afw", String.valueOf(error));
						FrameworkSessionEvents.onFrameworkRequestError(error);
					}
					// Removed after success and failure alike, so the listener serves this one
					// call.
					if(listener != null)
						FrameworkSessionEvents.removeRequestListener(listener);
				}
			}
		).start();
	}
	
	/**
	 * Authentify connected user on DorrinexFramework
	 */
	private void authentification()
	{
		if(FrameworkConsts.debug())
			Log.d("afw", "Dorrinex Framework Authentification START");
		
		new Thread
		(
			new Runnable()
			{
				public void run()
				{
					TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					
					if(FrameworkConsts.debug())
						Log.d("afw", "DeviceId: "+tm.getDeviceId());
					
					try
					{
						URL url = new URL(FrameworkConsts.baseURI()+"authuser/token/"+token+"/network/android/nid/"+tm.getDeviceId());
						// Unlike request(), path and query are passed separately here, so a ?
						// keeps its meaning.
						URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
						
						post.setURI(uri);
						rp = hc.execute(post);
						
						int status = rp.getStatusLine().getStatusCode();
						if(status == HttpStatus.SC_OK)
						{
							String response = EntityUtils.toString(rp.getEntity());
							JSONObject json = new JSONObject(response);
							
							// The user is stored in the static field before listeners are told the
							// connection is complete.
							DorrinexFramework.user = new DorrinexUser(json.getString("auid"), json);
							FrameworkSessionEvents.onFrameworkConnectionComplete();
						}
						else
						{
							FrameworkSessionEvents.onFrameworkConnectionError("Dorrinex Framework Connection Status Error : "+status);
						}
					}
					catch(Exception e)
					{
						String error = e.getMessage();
						Log.e("afw", String.valueOf(error));
						FrameworkSessionEvents.onFrameworkConnectionError(error);
					}
				}	
			}
		).start();
	}
}
