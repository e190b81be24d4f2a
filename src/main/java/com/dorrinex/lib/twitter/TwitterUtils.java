/*
 * Wraps twitter4j calls that use an access token stored in shared preferences under "oauth_token"
 * and "oauth_token_secret". One call checks that token and the other posts a status with it.
 */
package com.dorrinex.lib.twitter;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterUtils {
	
	public static boolean isAuthenticated (SharedPreferences prefs, String cKey, String cSecret) {
		
		boolean isRet = false;
		
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		
		// When either key is missing, getString hands back the default literal, so no request is
		// sent and the result is false.
		if(token != "" && secret != "") {
			AccessToken a = new AccessToken(token, secret);
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(cKey, cSecret);
			twitter.setOAuthAccessToken(a);
			
			try {
				twitter.getAccountSettings();
				isRet = true;
			} catch (TwitterException e) {
				// only a refused token asks for a new authentication
				isRet = e.isCausedByNetworkIssue() || e.exceededRateLimitation();
			}
		}
		
		return isRet;
	}

	/**
	 * Nothing is checked first. Errors from updateStatus propagate to the caller, which in
	 * DorrinexTwitter runs isAuthenticated beforehand.
	 */
	public static void sendTweet (SharedPreferences prefs, String msg, String cKey, String cSecret) throws Exception {

		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");

		// Create an access token from the stored credentials
		AccessToken a = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();

		twitter.setOAuthConsumer(cKey, cSecret);
		twitter.setOAuthAccessToken(a);
		twitter.updateStatus(msg);
	}
}
