// Stand-in for the Facebook SDK 3.x API (com.facebook.android), a sign-in service that is not rebuilt: the real names and signatures, only the members the project calls.
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
	public DialogError(final String message, final int errorCode, final String failingUrl) {
		super(message);
	}
}
