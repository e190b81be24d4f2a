/*
 * Fans out billing notifications to all DorrinexBillingListener objects held in one static list
 * shared by every DorrinexBilling instance. BillingObserver and DorrinexBilling call the dispatch
 * methods; response methods report how a purchase request was answered, while state methods carry
 * the item id whose purchase state changed.
 */
package com.dorrinex.lib.billing;

import android.util.Log;

import java.util.LinkedList;

public class BillingEvents {
	
	private static LinkedList<DorrinexBillingListener> listeners = new LinkedList<DorrinexBillingListener>();
	
	public static void addListener(DorrinexBillingListener listener) {
		listeners.add(listener);
	}
	
	public static void removeListener(DorrinexBillingListener listener) {
		listeners.remove(listener);
	}
	
	public static void onBillingSupported(Boolean supported) {
		// Only the support notification is logged before dispatch.
		Log.d("bill","BillingEvents onBillingSupported : "+supported);
		for(DorrinexBillingListener l : listeners) {
			l.onBillingSupported(supported);
		}
	}
	
	/**
	 * Each dispatch calls listeners in insertion order and does nothing when none are registered.
	 */
	public static void onPurchaseResponseSuccess() {
		for(DorrinexBillingListener l : listeners) {
			l.onPurchaseResponseSuccess();
		}
	}
	
	public static void onPurchaseResponseCanceled() {
		for(DorrinexBillingListener l : listeners) {
			l.onPurchaseResponseCanceled();
		}
	}
	
	public static void onPurchaseResponseFailed() {
		for(DorrinexBillingListener l : listeners) {
			l.onPurchaseResponseFailed();
		}
	}
	
	public static void onPurchaseStatePurchased(String itemId) {
		for(DorrinexBillingListener l : listeners) {
			l.onPurchaseStatePurchased(itemId);
		}
	}
	
	public static void onPurchaseStateCanceled(String itemId) {
		for(DorrinexBillingListener l : listeners) {
			l.onPurchaseStateCanceled(itemId);
		}
	}
	
	public static void onPurchaseStateRefunded(String itemId) {
		for(DorrinexBillingListener l : listeners) {
			l.onPurchaseStateRefunded(itemId);
		}
	}
}
