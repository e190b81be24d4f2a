/*
 * Chooses the server environment. debug() is true for every ARCH but PROD. baseURI() maps ARCH to
 * a host, with PROD_DEBUG taking the production host, stores it in HOST and returns the mobile
 * base URL.
 */
package com.dorrinex.lib.util;

public class FrameworkConsts {

	public final static String HOST_PROD = "game";
	public final static String HOST_DEV = "dev";
	public final static String HOST_PREPROD = "game-pp";

	public static String HOST = HOST_PROD;
	
	
	public enum FWArchitecture {
		DEV, PREPROD, PROD_DEBUG, PROD
	}

	public static boolean debug () {
		return !ARCH.equals(FWArchitecture.PROD);
	}


	public static String baseURI() {

		switch (ARCH) {
		case DEV:
			HOST = HOST_DEV;
			break;
		case PREPROD:
			HOST = HOST_PREPROD;
			break;
		default:
			HOST = HOST_PROD;
			break;
		}
		return "https://"+HOST+".dorrinex.com/framework-dorrinex/public/mobile/";
	}
	
	/**
	 * ARCH is mutable, and HOST is refreshed only inside baseURI().
	 */
	public static FWArchitecture ARCH = FWArchitecture.PROD;
	
	
}
