package com.dorrinex.lib.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DorrinexTwitter {
	
	public static   String CALLBACK_SCHEME = "dorrinex-twitter";
	public static   String CALLBACK_HOST = "callback";
	
	public static   String REQUEST_URL = "https://api.twitter.com/oauth/request_token";
	public static   String ACCESS_URL = "https://api.twitter.com/oauth/access_token";
	public static   String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	
	private Activity _context;
	
	private String _consumerKey;
	private String _consumerSecret;
	
	private SharedPreferences prefs;
	
	public DorrinexTwitter(Activity context, String consumerKey, String consumerSecret) {
		
		this._context = context;
		
		this._consumerKey = consumerKey;
		this._consumerSecret = consumerSecret;
		
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this._context);
	}
	
	public void sendTweet(final String message) {
		
		if (TwitterUtils.isAuthenticated(this.prefs, this._consumerKey, this._consumerSecret)) {
		    
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						TwitterUtils.sendTweet(prefs, message, _consumerKey, _consumerSecret);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			t.start();
		    
		} else {
			
			Intent i = new Intent(this._context.getApplicationContext(), PrepareRequestTokenActivity.class);
			i.putExtra("tweet_msg", message);
			i.putExtra("cKey", this._consumerKey);
			i.putExtra("cSecret", this._consumerSecret);
			this._context.startActivity(i);
		}
	}
}
