/*
 * Translates Amazon purchase responses into AmazonIAPEvents calls, after the base observer has
 * handled each response.
 */
package com.dorrinex.lib.amazoniap;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchaseResponse;

public class AmazonIAPObserver extends BasePurchasingObserver {

	public AmazonIAPObserver(Context context) {
		super(context);
	}
	
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		super.onPurchaseResponse(purchaseResponse);		
		// FAILED and INVALID_SKU both become the failure event; a status not named in this switch
		// dispatches nothing.
		switch (purchaseResponse.getPurchaseRequestStatus()) {
		case SUCCESSFUL:
			// Only a successful purchase passes the item's SKU from the receipt.
			AmazonIAPEvents.onPurchaseStatePurchased(purchaseResponse.getReceipt().getSku());
			break;
		case ALREADY_ENTITLED:
			AmazonIAPEvents.onPurchaseStateAlreadyOwned();
			break;
		case FAILED:
		case INVALID_SKU:
			AmazonIAPEvents.onPurchaseStateFailed();		
			break;
		}
	}
	
}
