package com.dorrinex.lib.afw;

/*
 * If you want to receive this callbacks you
 * need to use the function FrameworkSessionEvents.addRequestListener()
 */
public interface FrameworkRequestListener
{
	void onComplete(String response);
	void onError(String error);
}
