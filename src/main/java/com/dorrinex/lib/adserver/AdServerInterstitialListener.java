/*
 * Callback contract for six interstitial events, matching the banner one; AdServerSessionEvents
 * forwards each event to every registered implementation.
 */
package com.dorrinex.lib.adserver;

public interface AdServerInterstitialListener {
    public void onInterstitialRetrievingSuccess();
    public void onInterstitialRetrievingFailure();
    public void onInterstitialLoadingSuccess();
    public void onInterstitialLoadingFailure();
    public void onInterstitialAppear();
    public void onInterstitialDisappear();
}
