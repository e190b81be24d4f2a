// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing), a billing service that is not rebuilt: the real names, only the members the project calls.
// Every purchase answers FAILED, unless a test's own call to setSandboxStatus says SUCCESSFUL or ALREADY_ENTITLED.
// The answer reaches the observer on the UI thread, as the SDK's do.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public class PurchasingManager {
	private static PurchasingObserver sObserver;
	private static PurchaseResponse.PurchaseRequestStatus sStatus = PurchaseResponse.PurchaseRequestStatus.FAILED;
	private static int sRequests = 0;

	public static void setSandboxStatus(final PurchaseResponse.PurchaseRequestStatus status) {
		sStatus = status;
	}

	public static void registerObserver(final PurchasingObserver observer) {
		sObserver = observer;
	}

	public static String initiatePurchaseRequest(final String sku) {
		final String requestId = "request-" + (++sRequests);
		final PurchaseResponse.PurchaseRequestStatus status = sStatus;
		final PurchasingObserver observer = sObserver;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (observer != null) observer.onPurchaseResponse(new PurchaseResponse(requestId, status,
						status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL ? new Receipt(sku) : null));
			}
		});
		return requestId;
	}
}
