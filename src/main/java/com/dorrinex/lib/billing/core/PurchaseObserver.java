/*
 * Base for an app's billing callbacks. ResponseHandler calls the package-private post methods, and
 * each one wraps the matching abstract callback in a Runnable on mHandler. Callbacks therefore run
 * on the handler's thread and never on the billing broadcast or binder path.
 */
package com.dorrinex.lib.billing.core;

import android.app.Activity;
import android.os.Handler;

import com.dorrinex.lib.util.Consts.PurchaseState;
import com.dorrinex.lib.util.Consts.ResponseCode;

/**
 * Reçoit les réponses du service de facturation, sur le thread de son Handler.
 */
public abstract class PurchaseObserver {
	protected final Activity mActivity;
	private final Handler mHandler;

	/**
	 * The handler decides the thread on which every callback runs; a handler of the UI thread lets
	 * subclasses touch views.
	 */
	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, ResponseCode responseCode);

	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request, final ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				// The quantity is always passed as 1, since the verified purchase data carries no
				// quantity.
				onPurchaseStateChange(purchaseState, itemId, 1, purchaseTime, developerPayload);
			}
		});
	}
}
