// Stand-in for the Facebook SDK 3.x API (com.facebook.android), a sign-in service that is not rebuilt: the real names and signatures, only the members the project calls.
// No Facebook server: authorize ends in a session of an hour (or fails, or is cancelled, as setLoginOutcome says),
// request answers "me", "me/friends" and auth.expireSession from an in-memory graph that the start command or a
// test fills, dialog completes with its parameters. Answers come on the UI thread, as the SDK's do.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	public enum LoginOutcome { SUCCESS, FAILURE, CANCEL }

	private static JSONObject sMe = new JSONObject();
	private static JSONArray sFriends = new JSONArray();
	private static LoginOutcome sLoginOutcome = LoginOutcome.SUCCESS;
	private static int sSessions = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public Facebook(final String appId) {
		mAppId = appId;
	}

	/** Fills the in-memory graph: the user who logs in, and his friends as id, name pairs. */
	public static synchronized void setGraph(final String meId, final String meName, final String... friends) {
		try {
			sMe = new JSONObject().put("id", meId).put("name", meName);
			sFriends = new JSONArray();
			for (int i = 0; i + 1 < friends.length; i += 2) sFriends.put(new JSONObject().put("id", friends[i]).put("name", friends[i + 1]));
		} catch (final JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void setLoginOutcome(final LoginOutcome outcome) {
		sLoginOutcome = outcome;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() { return mAccessToken; }
	public long getAccessExpires() { return mAccessExpires; }
	public void setAccessToken(final String token) { mAccessToken = token; }
	public void setAccessExpires(final long time) { mAccessExpires = time; }

	public void authorize(final Activity activity, final String[] permissions, final DialogListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				if (sLoginOutcome == LoginOutcome.CANCEL) {
					listener.onCancel();
				} else if (sLoginOutcome == LoginOutcome.FAILURE) {
					listener.onFacebookError(new FacebookError("login refused"));
				} else {
					synchronized (Facebook.class) {
						mAccessToken = mAppId + "-session-" + (++sSessions);
					}
					mAccessExpires = System.currentTimeMillis() + 3600 * 1000L;
					final Bundle values = new Bundle();
					values.putString("access_token", mAccessToken);
					listener.onComplete(values);
				}
			}
		});
	}

	public void authorizeCallback(final int requestCode, final int resultCode, final Intent data) {
	}

	public String request(final String graphPath, final Bundle parameters) throws IOException {
		return request(graphPath, parameters, "GET");
	}

	public String request(final String graphPath, final Bundle parameters, final String httpMethod) throws IOException {
		if (graphPath == null && parameters != null && "auth.expireSession".equals(parameters.getString("method"))) {
			return isSessionValid() ? "true" : "false";
		}
		synchronized (Facebook.class) {
			if (!isSessionValid()) return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used\"}}";
			if ("me".equals(graphPath)) return sMe.toString();
			if ("me/friends".equals(graphPath)) return "{\"data\":" + sFriends.toString() + "}";
		}
		return "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unsupported get request\"}}";
	}

	public void dialog(final Context context, final String action, final Bundle parameters, final DialogListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onComplete(parameters);
			}
		});
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}
}
