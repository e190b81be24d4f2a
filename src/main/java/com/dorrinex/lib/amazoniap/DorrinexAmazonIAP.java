/*
 * Entry point for Amazon in-app purchasing: the constructor records the target architecture,
 * onStart registers an AmazonIAPObserver with PurchasingManager, and purchase sends requests whose
 * outcomes come back through that observer to AmazonIAPEvents listeners. Call onStart before
 * purchasing so an observer exists to receive results.
 */
package com.dorrinex.lib.amazoniap;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.util.AmazonIAPConsts;
import com.amazon.inapp.purchasing.PurchasingManager;

/**
 * Alternative class to DorrinexBilling when using Amazon in app purchasing service
 */
public class DorrinexAmazonIAP {
	private AmazonIAPObserver _observer;
	private Activity _activity;
	
	public DorrinexAmazonIAP(Activity activity) {
		initialize(activity, AmazonIAPConsts.IAPArchitecture.PROD);
	}

	public DorrinexAmazonIAP(Activity activity, AmazonIAPConsts.IAPArchitecture arch) {
		initialize(activity, arch);
	}
		
	private void initialize(Activity activity, AmazonIAPConsts.IAPArchitecture a) {
		// ARCH is a static field, so the most recently constructed instance decides the
		// architecture for every use of AmazonIAPConsts.
		AmazonIAPConsts.ARCH = a;
		_activity = activity;
	}
	
	public void purchase(String itemId) {
		if (AmazonIAPConsts.debug()) Log.d(AmazonIAPConsts.TAG, "Purchase "+itemId);
		PurchasingManager.initiatePurchaseRequest(itemId);
	}
	
	public void onStart() {
		_observer = new AmazonIAPObserver(_activity);
		PurchasingManager.registerObserver(_observer);
	}
	
	public void addListener(AmazonIAPListener l) {
		// The listener list is static, so adding here affects all instances.
		AmazonIAPEvents.addListener(l);
	}
	
	public void removeListener(AmazonIAPListener l) {
		AmazonIAPEvents.removeListener(l);
	}
}
