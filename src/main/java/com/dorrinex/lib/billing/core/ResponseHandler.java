/*
 * Holds at most one registered PurchaseObserver in a static field and forwards billing results to
 * it. BillingService calls these static methods, and each one hands its result to the observer's
 * post method. With no observer registered, responses are dropped, but purchases are still saved
 * first.
 */
package com.dorrinex.lib.billing.core;

import android.content.Context;

import com.dorrinex.lib.util.Consts.PurchaseState;
import com.dorrinex.lib.util.Consts.ResponseCode;

/**
 * Transmet les réponses du service de facturation à l'observateur enregistré.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		// A new registration replaces any earlier observer.
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		// The field is cleared only for the same object, so a late unregister from an old observer
		// leaves a newer one in place.
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	public static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	public static synchronized void responseCodeReceived(Context context, BillingService.RequestPurchase request, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	/**
	 * Un achat vérifié : il est gardé dans la base, puis annoncé à l'observateur.
	 */
	public static void purchaseResponse(Context context, PurchaseState purchaseState, String productId, String orderId, long purchaseTime, String developerPayload) {
		// The purchase is written outside the lock and whether or not an observer is registered,
		// so the history keeps it either way.
		PurchaseDatabase db = new PurchaseDatabase(context);
		db.insertOrder(orderId, productId, purchaseState, purchaseTime, developerPayload);
		db.close();
		synchronized (ResponseHandler.class) {
			if (sPurchaseObserver != null) {
				sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, purchaseTime, developerPayload);
			}
		}
	}
}
