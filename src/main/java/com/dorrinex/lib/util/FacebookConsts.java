/*
 * debug() returns true whenever the mutable ARCH setting is anything but PROD.
 */
package com.dorrinex.lib.util;

public class FacebookConsts {

	public enum FBArchitecture {
		DEV, PROD
	}

	public static boolean debug () {
		return !ARCH.equals(FBArchitecture.PROD);
	}


	public static FBArchitecture ARCH = FBArchitecture.PROD;
}
