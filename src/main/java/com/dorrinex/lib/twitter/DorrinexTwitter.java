/*
 * Posts a tweet for an activity with the given consumer key and secret. sendTweet posts directly
 * when TwitterUtils accepts the token stored in default shared preferences. Otherwise it opens
 * PrepareRequestTokenActivity with the message and keys.
 */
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
		
		// This is the same preference store where TwitterUtils looks for the access token.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this._context);
	}
	
	public void sendTweet(final String message) {
		
		// checking the stored tokens asks Twitter: not on the calling (UI) thread
		Thread t = new Thread(new Runnable() {
			public void run() {
				if (TwitterUtils.isAuthenticated(prefs, _consumerKey, _consumerSecret)) {
					try {
						TwitterUtils.sendTweet(prefs, message, _consumerKey, _consumerSecret);
					} catch (Exception ex) {
						// A failed post is only printed, and the caller is not told.
						ex.printStackTrace();
					}
				} else {
					final Intent i = new Intent(_context.getApplicationContext(), PrepareRequestTokenActivity.class);
					i.putExtra("tweet_msg", message);
					i.putExtra("cKey", _consumerKey);
					i.putExtra("cSecret", _consumerSecret);
					// startActivity is posted back to the activity's UI thread, because this code
					// runs on the background thread.
					_context.runOnUiThread(new Runnable() {
						public void run() {
							_context.startActivity(i);
						}
					});
				}
			}
		});
		t.start();
	}
}
