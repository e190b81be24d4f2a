// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing), a billing service that is not rebuilt: the real names, only the members the project calls.
package com.amazon.inapp.purchasing;

public interface PurchasingObserver {
	public void onPurchaseResponse(PurchaseResponse purchaseResponse);
}
