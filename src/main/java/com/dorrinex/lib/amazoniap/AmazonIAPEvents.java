/*
 * Broadcasts Amazon purchase outcomes to every registered AmazonIAPListener through one static
 * list, so listeners added through any DorrinexAmazonIAP instance hear them; AmazonIAPObserver
 * calls the dispatch methods.
 */
package com.dorrinex.lib.amazoniap;

import java.util.LinkedList;

public class AmazonIAPEvents {
	private static LinkedList<AmazonIAPListener> _listeners = new LinkedList<AmazonIAPListener>();
	
	public static void addListener(AmazonIAPListener l) {
		_listeners.add(l);
	}
	
	public static void removeListener(AmazonIAPListener l) {
		_listeners.remove(l);
	}
		
	public static void onPurchaseStatePurchased(String itemId) {
		// Listeners are called in the order they were added.
		for(AmazonIAPListener l : _listeners) {
			l.onPurchaseStatePurchased(itemId);
		}
	}

	public static void onPurchaseStateAlreadyOwned() {
		for(AmazonIAPListener l : _listeners) {
			l.onPurchaseStateAlreadyOwned();
		}
	}
	
	public static void onPurchaseStateFailed() {
		for(AmazonIAPListener l : _listeners) {
			l.onPurchaseStateFailed();
		}
	}
}
