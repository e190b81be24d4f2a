/*
 * Forwards interstitial ad outcomes to GameActivity: both retrieving-failure overloads, loading
 * failure, appear, disappear and the no-network case all call initialiser, while the two success
 * callbacks do nothing.
 */
package com.dorrinex.spacedogrugby;

import com.dorrinex.lib.adserver.AdServerInterstitialListener;

public class AdInterstitialListener implements AdServerInterstitialListener {
	
	public GameActivity activity;
	
	public AdInterstitialListener(GameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onInterstitialRetrievingSuccess() {

	}

	/**
	 * Ignores msg and, like the no-argument overload, calls initialiser.
	 */
	public void onInterstitialRetrievingFailure(String msg) {
		activity.initialiser();
	}	

	@Override
	public void onInterstitialLoadingSuccess() {

	}

	@Override
	public void onInterstitialLoadingFailure() {
		activity.initialiser();
	}
	
	@Override
	public void onInterstitialAppear() {
		// Appear and disappear both call initialiser, so it can run twice for one interstitial.
		activity.initialiser();
	}

	@Override
	public void onInterstitialDisappear() {
		activity.initialiser();
	}

	public void onNoNetworkAvailable() {
		activity.initialiser();
	}

	@Override
	public void onInterstitialRetrievingFailure() {
		activity.initialiser();
	}	

}
