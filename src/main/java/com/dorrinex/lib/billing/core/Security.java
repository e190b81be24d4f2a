/*
 * Checks purchase data sent by the market against the application's public key with SHA1withRSA.
 * Only then does it parse the JSON "orders" array into VerifiedPurchase objects, which
 * BillingService forwards. A failed signature or any JSON error makes the whole batch null, so no
 * part of it is reported.
 */
package com.dorrinex.lib.billing.core;

import android.util.Base64;
import android.util.Log;

import com.dorrinex.lib.util.Consts.PurchaseState;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vérifie la signature des achats envoyés par le market avec la clé publique de l'application.
 * Un achat dont la signature n'est pas vérifiée est refusé.
 */
public class Security {
	private static final String TAG = "Security";
	/**
	 * An X.509-encoded RSA public key in Base64; verify decodes it on every call, so a new value
	 * takes effect at the next purchase.
	 */
	public static String base64EncodedPublicKey = "";

	public static class VerifiedPurchase {
		public PurchaseState purchaseState;
		public String productId;
		public String orderId;
		public long purchaseTime;
		public String developerPayload;
	}

	/**
	 * @return les achats signés, ou null si la signature n'est pas celle de la clé de l'application
	 */
	public static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature) {
		// Null data is rejected before any key work.
		if (signedData == null || !verify(signedData, signature)) {
			Log.w(TAG, "signature does not match data.");
			return null;
		}
		ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
		try {
			// A missing "orders" array gives an empty list, not null.
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				VerifiedPurchase purchase = new VerifiedPurchase();
				// An unknown purchaseState number becomes CANCELED, for example 5.
				purchase.purchaseState = PurchaseState.valueOf(order.getInt("purchaseState"));
				purchase.productId = order.getString("productId");
				// orderId defaults to "" and developerPayload to null, but a missing productId or
				// purchaseTime throws and voids the whole batch.
				purchase.orderId = order.optString("orderId", "");
				purchase.purchaseTime = order.getLong("purchaseTime");
				purchase.developerPayload = order.optString("developerPayload", null);
				purchases.add(purchase);
			}
		} catch (JSONException e) {
			Log.e(TAG, "JSON exception: ", e);
			return null;
		}
		return purchases;
	}

	private static boolean verify(String signedData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64EncodedPublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature is checked over the UTF-8 bytes of the exact string received, so the
			// data must not be reparsed or reformatted first.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "verification impossible: " + e);
			return false;
		}
	}
}
