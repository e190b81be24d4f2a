// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing), a billing service that is not rebuilt: the real names, only the members the project calls.
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String mSku;

	Receipt(final String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
