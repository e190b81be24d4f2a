/*
 * Receives billing-service callbacks through its PurchaseObserver base and turns them into
 * DorrinexBilling updates and BillingEvents broadcasts. Support changes update the owner's flag,
 * purchased items join its owned set, and request responses are reduced to success, canceled or
 * failed.
 */
package com.dorrinex.lib.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.dorrinex.lib.billing.core.BillingService;
import com.dorrinex.lib.billing.core.PurchaseObserver;
import com.dorrinex.lib.util.Consts;

public class BillingObserver extends PurchaseObserver {
	private DorrinexBilling aBilling;
	
	public BillingObserver(DorrinexBilling ab, Activity activity, Handler handler) {
		super(activity, handler);
		aBilling = ab;
	}

	@Override
	public void onBillingSupported(boolean supported) {
		// The flag is stored before listeners hear of it, so a listener reading getBillingSuported
		// sees the new value.
		aBilling.setBillingSuported(supported);
		BillingEvents.onBillingSupported(supported);
	}

	@Override
	public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime,
			String developerPayload) {
	
		Log.d("bill", "onRequestPurchaseStateChange - "+itemId+" : "+purchaseState);
		
		if (purchaseState == Consts.PurchaseState.PURCHASED) {
			// Only PURCHASED changes ownedItems; CANCELED and REFUNDED notify listeners but leave
			// the set untouched, and other states produce no event.
			aBilling.getOwnedItems().add(itemId);
			BillingEvents.onPurchaseStatePurchased(itemId);
		}
		else
			if (purchaseState == Consts.PurchaseState.CANCELED) {
				BillingEvents.onPurchaseStateCanceled(itemId);
			}
			else
				if (purchaseState == Consts.PurchaseState.REFUNDED) {
					BillingEvents.onPurchaseStateRefunded(itemId);
				}
	}

	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		Log.d("bill", "onRequestPurchaseResponse - "+request.mProductId+" : "+responseCode);
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			BillingEvents.onPurchaseResponseSuccess();
		}
		else
			if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				BillingEvents.onPurchaseResponseCanceled();
			}
			else {
				// Every code other than RESULT_OK and RESULT_USER_CANCELED counts as a failure.
				BillingEvents.onPurchaseResponseFailed();
			}
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {
	}

}
