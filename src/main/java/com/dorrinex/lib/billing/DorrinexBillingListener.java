/*
 * Client callbacks for billing results: support changes, per-item purchase state changes, and how
 * a purchase request was answered.
 */
package com.dorrinex.lib.billing;

public interface DorrinexBillingListener {
	public void onBillingSupported(Boolean supported);
	
	public void onPurchaseStatePurchased(String itemId);
	public void onPurchaseStateCanceled(String itemId);
	public void onPurchaseStateRefunded(String itemId);
	
	public void onPurchaseResponseSuccess();
	public void onPurchaseResponseCanceled();
	public void onPurchaseResponseFailed();
}
