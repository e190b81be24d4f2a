/*
 * Selects ad server endpoints: baseURI() maps the mutable ARCH setting to a host and service,
 * overwriting the shared HOST and SERVICE fields on each call, while debug() is true for any
 * non-PROD setting.
 */
package com.dorrinex.lib.util;

public class AdServerConsts {

	public final static String HOST_DEV = "dev";
	public final static String SERVICE_DEV = "dorrinex-account/public/adserver";

	public final static String HOST_PROD = "adserver";
	public final static String SERVICE_PROD = "adserver";

	public final static String HOST_PREPROD = "game-pp";
	public final static String SERVICE_PREPROD = "dorrinex-account/public/adserver";


	public static String HOST = HOST_PROD;
	
	public static String SERVICE = SERVICE_PROD;
	
	public enum ASArchitecture {
		DEV, PREPROD, PROD_DEBUG, PROD
	}

	public static boolean debug () {
		return !ARCH.equals(ASArchitecture.PROD);
	}


	public static String baseURI() {

		switch (ARCH) {
		case DEV:
			HOST = HOST_DEV;
			SERVICE = SERVICE_DEV;
			break;
		case PREPROD:
			HOST = HOST_PREPROD;
			SERVICE = SERVICE_PREPROD;
			break;
		// PROD_DEBUG lands here, so it reaches the production host yet debug() still returns true.
		default:
			SERVICE = SERVICE_PROD;
			HOST = HOST_PROD;
			break;
		}
		return "http://"+HOST+".dorrinex.com/"+SERVICE+"/mobileadservice";
	}
	
	public static ASArchitecture ARCH = ASArchitecture.PROD;
	
	
}
