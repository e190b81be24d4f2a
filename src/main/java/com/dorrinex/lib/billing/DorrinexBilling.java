/*
 * Wraps the in-app billing service for an Activity: the constructor installs the public key and
 * builds the observer, service and purchase database, onStart registers the observer and checks
 * support, purchase forwards requests, and onDestroy tears everything down. The billingSuported
 * flag gates purchases and is updated both here and by BillingObserver, while outcomes reach
 * callers through BillingEvents listeners.
 */
package com.dorrinex.lib.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.dorrinex.lib.billing.core.BillingService;
import com.dorrinex.lib.billing.core.PurchaseDatabase;
import com.dorrinex.lib.billing.core.ResponseHandler;
import com.dorrinex.lib.billing.core.Security;

import java.util.HashSet;
import java.util.Set;

public class DorrinexBilling {
	private Activity activity;
	private Boolean billingSuported;

	private Set<String> ownedItems = new HashSet<String>();
	
	private Handler billingH;

	private BillingService billingS;
	private PurchaseDatabase billingDB;
	private BillingObserver billingO;
	
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	public DorrinexBilling(Activity mActivity, String publicKey) {
		this.activity = mActivity;
		// Security.base64EncodedPublicKey is static, so the latest instance's key applies
		// process-wide.
		Security.base64EncodedPublicKey = publicKey;
		// Starts false, so purchase does nothing until onStart or the observer reports support.
		billingSuported = false;
		billingH = new Handler();
		billingO = new BillingObserver(this, activity, billingH);
		
		billingS = new BillingService();
		billingS.setContext(activity);
		billingDB = new PurchaseDatabase(activity);
	}

	public void purchase(String requestedItem) {
		if (billingSuported) {
			// The request's return value replaces the flag and is broadcast, so a request that
			// returns false blocks later purchases until support is reported true again.
			billingSuported = billingS.requestPurchase(requestedItem, null);
			BillingEvents.onBillingSupported(billingSuported);
		}
	}
	
	public void onStart() {
		Log.d("bill","DorrinexBilling START");
		ResponseHandler.register(billingO);		
		
		billingSuported = billingS.checkBillingSupported();
		BillingEvents.onBillingSupported(billingSuported);
	}
	
	public void onStop() {
		Log.d("bill","DorrinexBilling STOP");		
	}
	
	public void onDestroy() {
		Log.d("bill","DorrinexBilling DESTROY");
		ResponseHandler.unregister(billingO);
		billingDB.close();
		billingS.unbind();
	}
	
	public void addListener(DorrinexBillingListener listener) {
		BillingEvents.addListener(listener);
	}
	
	public void removeListener(DorrinexBillingListener listener) {
		BillingEvents.removeListener(listener);
	}

	public Boolean getBillingSuported() {
		return billingSuported;
	}

	public void setBillingSuported(Boolean billingSuported) {
		this.billingSuported = billingSuported;
	}

	public Set<String> getOwnedItems() {
		return ownedItems;
	}

	public void setOwnedItems(Set<String> ownedItems) {
		this.ownedItems = ownedItems;
	}
	
}
