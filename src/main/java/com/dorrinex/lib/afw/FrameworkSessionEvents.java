package com.dorrinex.lib.afw;

import android.util.Log;

import java.util.LinkedList;

public class FrameworkSessionEvents
{
	private static LinkedList<FrameworkConnectionListener> cListners = new LinkedList<FrameworkConnectionListener>();
	private static LinkedList<FrameworkRequestListener> afListeners = new LinkedList<FrameworkRequestListener>();

	/*
	 * Methods to add or remove a listener.
	 */
	public static void addConnectionListener(FrameworkConnectionListener listener)
	{
		cListners.add(listener);
	}
	
	public static void removeConnectionListener(FrameworkConnectionListener listener)
	{
		cListners.remove(listener);
	}
	
	public static void addRequestListener(FrameworkRequestListener listener)
	{
		afListeners.add(listener);
	}
	
	public static void removeRequestListener(FrameworkRequestListener listener)
	{
		afListeners.remove(listener);
	}
	
	/*
	 * Methods to be able to send callbacks to all listeners.
	 */
	public static void onFrameworkConnectionComplete()
	{

		for (FrameworkConnectionListener l : cListners)
			l.onConnectionSuccess();
	}
	
	public static void onFrameworkConnectionError(String msg)
	{
		for (FrameworkConnectionListener l : cListners)
			l.onConnectionError(msg);
	}
	
	public static void onFrameworkRequestComplete(String response)
	{
		int count = 1;
		for (FrameworkRequestListener l : afListeners)
		{
			Log.v("Dorrinex", "retour"+afListeners.size());
			l.onComplete(response);
			count++;
		}
	}

	public static synchronized void onFrameworkRequestError(String msg)
	{
		for (FrameworkRequestListener l : afListeners)
			l.onError(msg);
	}
}
