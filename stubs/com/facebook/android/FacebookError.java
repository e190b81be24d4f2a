// Stand-in for the Facebook SDK 3.x API (com.facebook.android), a sign-in service that is not rebuilt: the real names and signatures, only the members the project calls.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(final String message) {
		super(message);
	}
}
