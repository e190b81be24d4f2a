// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing), a billing service that is not rebuilt: the real names, only the members the project calls.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver implements PurchasingObserver {
	private final Context mContext;

	public BasePurchasingObserver(final Context context) {
		mContext = context;
	}

	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
	}
}
