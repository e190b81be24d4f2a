// Stand-in for the Tapjoy SDK (com.tapjoy), an ad and offers service that is not rebuilt: the real names, only the members the project calls.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	public void earnedTapPoints(int amount);
}
