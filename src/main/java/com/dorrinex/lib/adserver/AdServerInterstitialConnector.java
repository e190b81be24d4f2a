/*
 * Fetches interstitial ads for one slot from the ad server and loads them into one reused
 * interstitial. getInterstitial gathers device and network details, posts them from a worker
 * thread, and turns a 200 JSON reply into a refresh delay and an argument array for the
 * interstitial. An empty "{}" reply is not retried, and requests go out without a shared cookie
 * context. When its timer fires, the connector only calls the listener's onRefresh and does not
 * fetch again itself.
 */
package com.dorrinex.lib.adserver;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorrinex.lib.adserver.core.InterstitialBasic;
import com.dorrinex.lib.adserver.core.InterstitialListener;
import com.dorrinex.lib.util.AdServerConsts;
import com.dorrinex.lib.util.NetworkState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServerInterstitialConnector {
	private Activity _activity = null;
	private String _slotId = "";	
	private Timer _refreshTimer = null;
	/**
	 * Milliseconds until the listener is told to refresh; 0 means nothing is scheduled.
	 */
	private int _refresh = 0;	
	/**
	 * Set while a request is in flight so getInterstitial sends no second one.
	 */
	private boolean connectionBusy = false;
	/**
	 * Starts true until getInterstitial runs, and stopInterstitial sets it again; while set, a
	 * parsed reply keeps no refresh delay and is not loaded.
	 */
	public boolean stopped = false;
	private HttpClient hc = null;
	private HttpPost post = null;
	private HttpResponse rp = null;
	private TelephonyManager tm = null;	
	private List<NameValuePair> params = null;
	private UrlEncodedFormEntity encodedEntity = null;
	private JSONObject json = null;	
	private InterstitialListener iListener = null;	
	/**
	 * Created once and reloaded for every reply, so setDefaultDrawable also applies to later
	 * loads.
	 */
	private InterstitialBasic interstitial = null;
	
	public AdServerInterstitialConnector(Activity activity, String slotId, InterstitialListener listener) {
		_activity = activity;
		_slotId = slotId;	
		iListener = listener;		
		hc = new DefaultHttpClient();
		hc.getParams().setParameter(CoreProtocolPNames.USER_AGENT, NetworkState.getUserAgent(_activity));	
		post = new HttpPost(AdServerConsts.baseURI());
		params = new ArrayList<NameValuePair>();
		connectionBusy = false;		
		stopped = true;
		tm = (TelephonyManager)_activity.getSystemService(Context.TELEPHONY_SERVICE);	
		interstitial = new InterstitialBasic();	
	}
	
	public void getInterstitial() {
		if(AdServerConsts.debug()) { Log.d("DorrinexAd", "Dorrinex AdServer GetInterstitial START"); }
		// Cleared before the busy check, so calling again while a request runs still lets its
		// reply be shown.
		stopped = false;
		iListener.onRefresh();
		if (!connectionBusy) {
			final String deviceId = tm.getDeviceId();		
			final String locale = Locale.getDefault().toString();			
			NetworkState.NetworkType type = NetworkState.getNetworkType(_activity);
			// Nothing is sent without a network, and connectionBusy stays clear for a later call.
			if(type == NetworkState.NetworkType.TYPE_NOT_CONNECTED) return;
			String tmpString = "other";	
			if(type == NetworkState.NetworkType.TYPE_WIFI) { tmpString = "wifi"; }			
			else if(type == NetworkState.NetworkType.TYPE_3G) { tmpString = "3g"; }
			final String connectionTypeName = tmpString;			
			// Set before the thread starts, so a second call cannot start another request in
			// between.
			connectionBusy = true;
			new Thread(new Runnable() {
				public void run() {
					connectionBusy = true;	
					try {
						// params and post are fields shared by every request, so they are cleared
						// and refilled each time.
						params.clear();
						params.add(new BasicNameValuePair("slotId", _slotId));
						params.add(new BasicNameValuePair("uid", deviceId));
						params.add(new BasicNameValuePair("locale", locale));
						params.add(new BasicNameValuePair("connectionType", connectionTypeName));
						params.add(new BasicNameValuePair("OS", "android"));
						encodedEntity = new UrlEncodedFormEntity(params);						
						post.setEntity(encodedEntity);	
						if(AdServerConsts.debug()) { Log.d("DorrinexAd", "url : " + post.getURI().toString()); }
						if(AdServerConsts.debug()) { Log.d("DorrinexAd", "user agent : " + NetworkState.getUserAgent(_activity)); }
						if(AdServerConsts.debug()) { Log.d("DorrinexAd", "datas : slotId=" + _slotId + ", uid=" + deviceId + ", locale=" + locale + ", connectionType=" + connectionTypeName + ", OS=android"); }
						rp = hc.execute(post);
						final int status = rp.getStatusLine().getStatusCode();
						if(AdServerConsts.debug()) { Log.d("DorrinexAd", "Response Status : " + status); }
						if(status == HttpStatus.SC_OK) {
							final String response = EntityUtils.toString(rp.getEntity());
							if(AdServerConsts.debug()) { Log.d("DorrinexAd", "Response : " + response); }
							// Counted as a success on any 200 reply, even when the body is the
							// empty object.
							AdServerSessionEvents.onInterstitialRetrievingSuccess();
							// An empty object ends this fetch with no retry, nothing loaded and no
							// timer scheduled.
							if(response.equals("{}")) {
								if(AdServerConsts.debug()) { Log.d("DorrinexAd", "Wait For Retry"); }
								connectionBusy = false;								
							} else {
								try {
									json = new JSONObject(response);	
									// Defaults to 5000 ms when "refresh" is "null" or "0"; "20"
									// gives 20000 ms. A missing key throws JSONException, caught
									// below; a non-numeric value throws NumberFormatException,
									// which the outer catch reports as a retrieval failure.
									_refresh = 5000;
									if(!json.getString("refresh").equals("null") && !json.getString("refresh").equals("0")) {
										_refresh = Integer.parseInt(json.getString("refresh")) * 1000;
									}
									// stopInterstitial may have run during the request; then no
									// refresh is kept.
									if(stopped) {
										_refresh = 0;
									}
								} catch (final JSONException e) {
									if(e != null) { if(e.getMessage()!=null) Log.e("DorrinexAd", e.getMessage()); }
									AdServerSessionEvents.onInterstitialRetrievingFailure();
									connectionBusy = false;
									return;
								}								
								// Runs on the worker thread while connectionBusy is still set.
								generateInterstitial();
								connectionBusy = false;
							}
						} else {
							// Consuming the body releases the connection for the next request.
							EntityUtils.consume(rp.getEntity());
							AdServerSessionEvents.onInterstitialRetrievingFailure();
							connectionBusy = false;
						}
					} catch (final Exception e) {
						if(e != null) { if(e.getMessage()!=null) Log.e("DorrinexAd", e.getMessage()); }
						AdServerSessionEvents.onInterstitialRetrievingFailure();
						connectionBusy = false;
					}
				}	
			}).start();
		}
	}
	
	/**
	 * Works before any fetch, because the interstitial is created in the constructor.
	 */
	public void setDefaultDrawable(int ressourceId) {
		interstitial.setDefaultDrawable(ressourceId);
	}
	
	/**
	 * Cancels any pending refresh timer and clears the delay.
	 */
	public void stopInterstitial() {
		stopRefresh();
    	stopped = true;
    	_refresh = 0;    	
	}
	
	/**
	 * Restarts the countdown from now; stopping first leaves at most one pending timer.
	 */
	public void onInterstitialLoaded() {
		if(stopped == false) {
			if(_refresh > 0) {				
				if(AdServerConsts.debug()) { Log.d("DorrinexAd", "Auto-Refresh in " + _refresh + " milliseconds."); }
				stopRefresh();
				startRefresh();
			}
		}
	}
	
	/**
	 * Schedules one callback after _refresh ms; it runs on the timer's own thread and discards
	 * that timer, so fetching again is left to the listener.
	 */
	public void startRefresh() {		
		if(stopped == false) {
			if(_refresh > 0) {	
				_refreshTimer = new Timer();
				_refreshTimer.schedule(new TimerTask() {          
		            @Override
		            public void run() {
		    			iListener.onRefresh();
		    			_refreshTimer.cancel();
		    			_refreshTimer.purge();
						_refreshTimer = null;
		            }
		        }, _refresh);
			}
		}
	}
	
	/**
	 * Does nothing when no timer is pending.
	 */
	public void stopRefresh() {		
		if(_refreshTimer != null) {
			_refreshTimer.cancel();
			_refreshTimer.purge();
			_refreshTimer = null;
		}
	}
	
	/**
	 * Shuts down the client's connections and drops every reference; the other methods use these
	 * fields, so none may be called afterwards.
	 */
	public void dispose() {
		_activity = null;
		_slotId = null;			
		tm = null;
		hc.getConnectionManager().shutdown();
		hc = null;
		post = null;
		rp = null;
		connectionBusy = false;
		params = null;
		encodedEntity = null;
		json = null;	
		iListener = null;
		interstitial = null;
		if(_refreshTimer != null) {
			_refreshTimer.cancel();
			_refreshTimer.purge();
			_refreshTimer = null;
		}
	}
	
	/**
	 * getString throws for any key missing from json, and the catch then reports a loading failure
	 * instead of loading a half-filled interstitial.
	 */
	private void generateInterstitial() {
		if(stopped) { return; }
		if(AdServerConsts.debug()) { Log.d("DorrinexAd", "Generate Interstitial"); }
		try {
			if(AdServerConsts.debug()) { Log.d("DorrinexAd", "Create new Interstitial"); }
			final String[] args = {
				json.getString("image"),
				json.getString("url"),
				json.getString("pixel"),
				json.getString("cid"),
				json.getString("clickcount"),
				json.getString("bgcolor"),
    			json.getString("textcolor"),
    			_slotId,
    			json.getString("text")
			};
			interstitial.load(_activity, this, iListener, args);
		} catch(final Exception e) {
			if(e != null) { if(e.getMessage()!=null) Log.e("DorrinexAd", e.getMessage()); }
			AdServerSessionEvents.onInterstitialLoadingFailure();
		}
	}

}
