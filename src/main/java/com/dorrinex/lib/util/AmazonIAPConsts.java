/*
 * The mutable ARCH setting drives debug(), which is true for any value but PROD.
 */
package com.dorrinex.lib.util;

public class AmazonIAPConsts {


	public enum IAPArchitecture {
		DEV, PROD
	}

	public static boolean debug () {
		return !ARCH.equals(IAPArchitecture.PROD);
	}
	
	public static IAPArchitecture ARCH = IAPArchitecture.PROD;

	
	public static String TAG = "DorrinexAIAP";
	
}
