// Stand-in for the Google Play market's billing service (in-app billing v2), which cannot be had: a billing service
// that is not rebuilt. The host binds it for the intent com.android.vending.billing.MarketBillingService.BIND.
// Unpaid, as it starts, it answers RESULT_BILLING_UNAVAILABLE (3) to everything. Only a test's own call to
// setPaid(true) makes it accept purchases: it then answers RESULT_OK, broadcasts the request's response code, and
// reports the purchase with PURCHASE_STATE_CHANGED, signed with the market's own key.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {
	private static final int RESULT_OK = 0, RESULT_BILLING_UNAVAILABLE = 3, RESULT_DEVELOPER_ERROR = 5;
	private final Context mContext;
	private boolean mPaid = false;
	private long mNextId = 1;
	private KeyPair mKeys;

	public MarketBillingService(final Context context) {
		mContext = context;
	}

	public void setPaid(final boolean paid) {
		mPaid = paid;
	}

	public Bundle sendBillingRequest(final Bundle request) {
		final Bundle reponse = new Bundle();
		final String type = request.getString("BILLING_REQUEST");
		if (!mPaid) {
			reponse.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
		} else if ("CHECK_BILLING_SUPPORTED".equals(type)) {
			reponse.putInt("RESPONSE_CODE", RESULT_OK);
		} else if ("REQUEST_PURCHASE".equals(type)) {
			final long requestId = mNextId++;
			reponse.putInt("RESPONSE_CODE", RESULT_OK);
			reponse.putLong("REQUEST_ID", requestId);
			final Intent code = new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(request.getString("PACKAGE_NAME"));
			code.putExtra("request_id", requestId);
			code.putExtra("response_code", RESULT_OK);
			mContext.sendBroadcast(code);
			rapporterAchat(request.getString("PACKAGE_NAME"), request.getString("ITEM_ID"), request.getString("DEVELOPER_PAYLOAD"));
		} else {
			reponse.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
		}
		return reponse;
	}

	private void rapporterAchat(final String packageName, final String itemId, final String payload) {
		try {
			if (mKeys == null) mKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
			final JSONObject commande = new JSONObject().put("notificationId", "notif-" + mNextId).put("orderId", "order-" + mNextId)
					.put("packageName", packageName).put("productId", itemId).put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0).put("developerPayload", payload == null ? "" : payload);
			final String signedData = new JSONObject().put("nonce", mNextId).put("orders", new JSONArray().put(commande)).toString();
			final Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(mKeys.getPrivate());
			signature.update(signedData.getBytes("UTF-8"));
			final Intent etat = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName);
			etat.putExtra("inapp_signed_data", signedData);
			etat.putExtra("inapp_signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
			mContext.sendBroadcast(etat);
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
