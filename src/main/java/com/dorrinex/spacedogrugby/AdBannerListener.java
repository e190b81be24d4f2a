/*
 * Receives banner ad callbacks for an Activity. The two success callbacks do nothing, and the
 * failure, appear and disappear callbacks post an empty Runnable, so none of them changes
 * anything.
 */
package com.dorrinex.spacedogrugby;

import android.app.Activity;

import com.dorrinex.lib.adserver.AdServerBannerListener;

public class AdBannerListener implements AdServerBannerListener {
	private Activity _activity;
	
	public AdBannerListener(Activity activity){
		_activity = activity;
	}
	
	@Override
	public void onBannerRetrievingSuccess() {

	}

	@Override
	public void onBannerRetrievingFailure() {
		// runOnUiThread queues the Runnable on the Activity's UI thread; its run body is empty.
		_activity.runOnUiThread(
			new Runnable() {
				public void run() {
					
				}
        });
	}

	@Override
	public void onBannerLoadingSuccess() {

	}

	@Override
	public void onBannerLoadingFailure() {
		_activity.runOnUiThread(
			new Runnable() {
				public void run() {
					
				}
        });
	}

	@Override
	public void onBannerAppear() {
		_activity.runOnUiThread(
			new Runnable() {
				public void run() {
					
				}
        });
	}

	@Override
	public void onBannerDisappear() {
		_activity.runOnUiThread(
			new Runnable() {
				public void run() {
					
				}
        });
	}

}
