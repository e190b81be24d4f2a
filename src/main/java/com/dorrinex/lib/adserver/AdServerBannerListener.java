/*
 * Callback contract for six banner events; AdServerSessionEvents calls each method on every
 * registered listener.
 */
package com.dorrinex.lib.adserver;

public interface AdServerBannerListener {
    public void onBannerRetrievingSuccess();
    public void onBannerRetrievingFailure();
    public void onBannerLoadingSuccess();
    public void onBannerLoadingFailure();
    public void onBannerAppear();
    public void onBannerDisappear();
}
