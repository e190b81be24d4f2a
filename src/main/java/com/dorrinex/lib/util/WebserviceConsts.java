/*
 * Chooses the web-service environment the same way: debug() is true except for PROD, and baseURI()
 * sets HOST from ARCH, with PROD_DEBUG using the production host, then returns the mobile base
 * URL. It also holds two fixed limits and a storage file name.
 */
package com.dorrinex.lib.util;

public class WebserviceConsts {

	public final static String HOST_PROD = "game";
	public final static String HOST_DEV = "dev";
	public final static String HOST_PREPROD = "game-pp";

	public static String HOST = HOST_PROD;
	
	
	public enum WSArchitecture {
		DEV, PREPROD, PROD_DEBUG, PROD
	}

	public static boolean debug () {
		return !ARCH.equals(WSArchitecture.PROD);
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
	
	public static WSArchitecture ARCH = WSArchitecture.PROD;
	
	public static final int  MAX_STORED_REQUEST = 500;
	public static final int  MAX_CONNECTIONS_TRIES = 4;
	public static final String STORAGE_FILE = "ws_storage";
}
