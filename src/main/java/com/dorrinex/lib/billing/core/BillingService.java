/*
 * Client of the market's billing service. Each request is a BillingRequest subclass, and
 * runRequest sends it at once when mService is bound. Otherwise it starts a bind and queues the
 * request in mPendingRequests until onServiceConnected runs it. Purchases the market accepts wait
 * in mSentRequests under their request id until a RESPONSE_CODE broadcast reaches mReceiver.
 * PURCHASE_STATE_CHANGED broadcasts go through signature checking and then to ResponseHandler.
 * setContext must come first, because binding, bundles and the receiver all use mContext.
 */
package com.dorrinex.lib.billing.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.dorrinex.lib.util.Consts;
import com.dorrinex.lib.util.Consts.ResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Client du service de facturation du market (in-app billing v2) : il s'y lie, lui envoie les requêtes
 * et reçoit ses réponses, qu'il transmet au ResponseHandler.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";

	private Context mContext;
	/**
	 * Null until onServiceConnected, and again after a disconnect or a RemoteException; runRequest
	 * uses it to choose between sending now and queuing.
	 */
	private IMarketBillingService mService;
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Only RequestPurchase fills this map, keyed by the market's request id, and each entry is
	 * removed when its response code arrives.
	 */
	private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Consts.ACTION_RESPONSE_CODE.equals(intent.getAction())) {
				// A missing request id reads as -1, and an id with no match is ignored.
				BillingRequest request = mSentRequests.remove(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1));
				if (request != null) {
					// A missing code defaults to the RESULT_ERROR ordinal, and
					// ResponseCode.valueOf maps any out-of-range number to RESULT_ERROR.
					request.responseCodeReceived(ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal())));
				}
			} else {
				// Every other action registered, that is PURCHASE_STATE_CHANGED, lands here.
				purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA), intent.getStringExtra(Consts.INAPP_SIGNATURE));
			}
		}
	};

	abstract class BillingRequest {
		/**
		 * @return true si la requête est partie ou attend la liaison au market
		 */
		public boolean runRequest() {
			if (mService != null) {
				return runIfConnected();
			}
			// A true result only means binding is under way, so the request is queued for
			// onServiceConnected; false means it is dropped.
			if (bindToMarketBillingService()) {
				mPendingRequests.add(this);
				return true;
			}
			return false;
		}

		boolean runIfConnected() {
			try {
				return run();
			} catch (RemoteException e) {
				Log.w(TAG, "remote billing service crashed");
				// Clearing the service makes the next request bind again rather than call a dead
				// binder.
				mService = null;
				return false;
			}
		}

		protected Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method);
			request.putInt(Consts.BILLING_REQUEST_API_VERSION, 1);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			return request;
		}

		/**
		 * @return true si le market a accepté la requête
		 */
		protected abstract boolean run() throws RemoteException;

		/**
		 * By default the response code is ignored; RequestPurchase overrides this.
		 */
		protected void responseCodeReceived(ResponseCode responseCode) {
		}
	}

	class CheckBillingSupported extends BillingRequest {
		@Override
		protected boolean run() throws RemoteException {
			Bundle response = mService.sendBillingRequest(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
			// Billing counts as supported only for code 0 (RESULT_OK), and the observer is told in
			// both cases.
			boolean billingSupported = response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE) == ResponseCode.RESULT_OK.ordinal();
			ResponseHandler.checkBillingSupportedResponse(billingSupported);
			return billingSupported;
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String itemId, String developerPayload) {
			mProductId = itemId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		protected boolean run() throws RemoteException {
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			if (mDeveloperPayload != null) {
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
			Bundle response = mService.sendBillingRequest(request);
			// A refused purchase is not tracked, so no response-code callback follows for it.
			if (response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE) != ResponseCode.RESULT_OK.ordinal()) {
				return false;
			}
			mSentRequests.put(response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, Consts.BILLING_RESPONSE_INVALID_REQUEST_ID), this);
			return true;
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(mContext, this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		@Override
		protected boolean run() throws RemoteException {
			Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
			request.putLong(Consts.BILLING_REQUEST_NONCE, System.nanoTime());
			return mService.sendBillingRequest(request).getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE) == ResponseCode.RESULT_OK.ordinal();
		}
	}

	public void setContext(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter(Consts.ACTION_RESPONSE_CODE);
		filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
		mContext.registerReceiver(mReceiver, filter);
		// Binding early lets the first request usually find mService already set.
		bindToMarketBillingService();
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	/**
	 * If unregistering throws because the receiver is not registered, unbindService is skipped as
	 * well.
	 */
	public void unbind() {
		try {
			mContext.unregisterReceiver(mReceiver);
			mContext.unbindService(this);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "not bound: " + e.getMessage());
		}
	}

	private boolean bindToMarketBillingService() {
		try {
			return mContext.bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, "Security exception: " + e);
			return false;
		}
	}

	/**
	 * Les achats annoncés par le market ne sont transmis que si leur signature est vérifiée.
	 */
	private void purchaseStateChanged(String signedData, String signature) {
		// Null means a bad signature or bad JSON, and then nothing is reported.
		ArrayList<Security.VerifiedPurchase> purchases = Security.verifyPurchase(signedData, signature);
		if (purchases == null) {
			return;
		}
		for (Security.VerifiedPurchase p : purchases) {
			ResponseHandler.purchaseResponse(mContext, p.purchaseState, p.productId, p.orderId, p.purchaseTime, p.developerPayload);
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		// The loop stops if a RemoteException cleared mService, and the remaining requests stay
		// queued for the next connection.
		while (mService != null && !mPendingRequests.isEmpty()) {
			mPendingRequests.remove().runIfConnected();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
