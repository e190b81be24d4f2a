/*
 * Gets a Twitter OAuth access token and then sends a pending tweet. onCreate reads the message and
 * consumer credentials from the intent and builds a twitter4j client. A background thread then
 * fetches a request token with the callback URL and opens the authorize page. onNewIntent receives
 * the callback and exchanges its verifier on another thread. It then stores the token pair in the
 * default shared preferences for TwitterUtils.sendTweet and finishes.
 */
package com.dorrinex.lib.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Obtient un jeton d'accès Twitter (OAuth) : jeton de requête, autorisation dans le navigateur,
 * retour par CALLBACK_SCHEME://CALLBACK_HOST, échange du vérificateur, puis envoie le tweet en attente.
 */
public class PrepareRequestTokenActivity extends Activity {
	private static final String TAG = "DorrinexTwitter";

	private Twitter twitter;
	/**
	 * Written by the background thread; until it is set, onNewIntent ignores callbacks.
	 */
	private RequestToken requestToken;
	private String message;
	private String consumerKey;
	private String consumerSecret;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		message = getIntent().getStringExtra("tweet_msg");
		consumerKey = getIntent().getStringExtra("cKey");
		consumerSecret = getIntent().getStringExtra("cSecret");
		twitter = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthRequestTokenURL(DorrinexTwitter.REQUEST_URL)
				.setOAuthAccessTokenURL(DorrinexTwitter.ACCESS_URL)
				.build()).getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		// Network calls stay off the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(DorrinexTwitter.CALLBACK_SCHEME + "://" + DorrinexTwitter.CALLBACK_HOST);
					// The browser is opened with NO_HISTORY, so it drops out of the back stack
					// once the callback returns.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DorrinexTwitter.AUTHORIZE_URL + "?oauth_token=" + requestToken.getToken()))
							.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND));
				} catch (Exception e) {
					Log.e(TAG, "Jeton de requête impossible : " + e.getMessage());
					// On failure the activity just ends, and no tweet is sent.
					finish();
				}
			}
		}).start();
	}

	/**
	 * Retour de Twitter après l'autorisation de l'utilisateur.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		// Intents without data, with another scheme, or arriving before the request token exists
		// are ignored; the host is not checked.
		if (uri == null || !DorrinexTwitter.CALLBACK_SCHEME.equals(uri.getScheme()) || requestToken == null) {
			return;
		}
		final String verifier = uri.getQueryParameter("oauth_verifier");
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		new Thread(new Runnable() {
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					// commit writes synchronously, so the tokens are in the preferences before
					// sendTweet reads them.
					prefs.edit().putString("oauth_token", accessToken.getToken())
							.putString("oauth_token_secret", accessToken.getTokenSecret()).commit();
					TwitterUtils.sendTweet(prefs, message, consumerKey, consumerSecret);
				} catch (Exception e) {
					Log.e(TAG, "Jeton d'accès impossible : " + e.getMessage());
				}
				// Reached on success and on failure alike, so the activity always ends after the
				// exchange attempt.
				finish();
			}
		}).start();
	}
}
