/*
 * Static hub that fans ad lifecycle events out to registered listeners. Banner and interstitial
 * listeners sit in separate lists in the order added, and each on... method walks its list calling
 * the matching callback. Being static, the lists are shared process-wide, and a listener stays
 * registered until removed.
 */
package com.dorrinex.lib.adserver;

import java.util.LinkedList;

public class AdServerSessionEvents {
	
    /**
     * Registration order is kept and add does not check for duplicates, so a listener added twice
     * gets each event twice.
     */
    private static LinkedList<AdServerBannerListener> bListeners = new LinkedList<AdServerBannerListener>();
    
    public static void addBannerListener(AdServerBannerListener listener) {
        bListeners.add(listener);
    }

    /**
     * Removes only the first occurrence found by equals; a listener that is not registered is
     * ignored.
     */
    public static void removeBannerListener(AdServerBannerListener listener) {
        bListeners.remove(listener);
    }
    
    /**
     * A for-each iterator walks the list, so a callback that adds or removes a listener during
     * dispatch makes it throw ConcurrentModificationException. An exception from one listener also
     * stops delivery to the rest.
     */
    public static void onBannerRetrievingSuccess() {
    	for (AdServerBannerListener listener : bListeners) {
            listener.onBannerRetrievingSuccess();
        }
    }
    
    public static void onBannerRetrievingFailure() {
		for (AdServerBannerListener listener : bListeners) {
            listener.onBannerRetrievingFailure();
        }
	}

    public static void onBannerLoadingSuccess() {
		for (AdServerBannerListener listener : bListeners) {
            listener.onBannerLoadingSuccess();
        }
	}
 
    public static void onBannerLoadingFailure() {
		for (AdServerBannerListener listener : bListeners) {
            listener.onBannerLoadingFailure();
        }
	}
	
	/**
	 * With an empty list this and the other dispatch methods do nothing.
	 */
	public static void onBannerAppear() {
		for (AdServerBannerListener listener : bListeners) {
            listener.onBannerAppear();
        }
			
	}
	
	public static void onBannerDisappear() {
		for (AdServerBannerListener listener : bListeners) {
            listener.onBannerDisappear();
        }
	}
	
    /**
     * Kept apart from the banner list so each kind of event reaches only its own listeners; the
     * same order and duplicate rules apply.
     */
    private static LinkedList<AdServerInterstitialListener> iListeners = new LinkedList<AdServerInterstitialListener>();
    
    public static void addInterstitialListener(AdServerInterstitialListener listener) {
        iListeners.add(listener);
    }

    public static void removeInterstitialListener(AdServerInterstitialListener listener) {
    	iListeners.remove(listener);
    }
    
    public static void onInterstitialRetrievingSuccess() {
    	for (AdServerInterstitialListener listener : iListeners) {
            listener.onInterstitialRetrievingSuccess();
        }
    }
    
    public static void onInterstitialRetrievingFailure() {
		for (AdServerInterstitialListener listener : iListeners) {
            listener.onInterstitialRetrievingFailure();
        }
	}

    public static void onInterstitialLoadingSuccess() {
		for (AdServerInterstitialListener listener : iListeners) {
            listener.onInterstitialLoadingSuccess();
        }
	}
 
    public static void onInterstitialLoadingFailure() {
		for (AdServerInterstitialListener listener : iListeners) {
            listener.onInterstitialLoadingFailure();
        }
	}
	
	public static void onInterstitialAppear() {
		for (AdServerInterstitialListener listener : iListeners) {
            listener.onInterstitialAppear();
        }
			
	}
	
	public static void onInterstitialDisappear() {
		for (AdServerInterstitialListener listener : iListeners) {
            listener.onInterstitialDisappear();
        }
	}
	
}
