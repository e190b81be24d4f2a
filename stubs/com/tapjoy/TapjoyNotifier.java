// Stand-in for the Tapjoy SDK (com.tapjoy), an ad and offers service that is not rebuilt: the real names, only the members the project calls.
package com.tapjoy;

public interface TapjoyNotifier {
	public void getUpdatePoints(String currencyName, int pointTotal);
	public void getUpdatePointsFailed(String error);
}
