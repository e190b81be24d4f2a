// Stand-in for the Tapjoy SDK (com.tapjoy), an ad and offers service that is not rebuilt: the real names, only the members the project calls.
// The offer wall awards nothing: points come only from a test's own call to awardTapPoints.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect sInstance;
	private TapjoyEarnedPointsNotifier mEarnedPointsNotifier;
	private int mPointTotal = 0;
	private int mOffersShown = 0;

	public static void requestTapjoyConnect(final Context context, final String appId, final String secretKey) {
		sInstance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void setEarnedPointsNotifier(final TapjoyEarnedPointsNotifier notifier) {
		mEarnedPointsNotifier = notifier;
	}

	public void showOffers() {
		mOffersShown++;
	}

	public int getOffersShown() {
		return mOffersShown;
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		notifier.getUpdatePoints("credits", mPointTotal);
	}

	public void awardTapPoints(final int amount) {
		mPointTotal += amount;
		if (mEarnedPointsNotifier != null) mEarnedPointsNotifier.earnedTapPoints(amount);
	}
}
