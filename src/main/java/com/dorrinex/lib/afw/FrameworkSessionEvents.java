/*
 * Static broadcast hub: listeners register in two lists, and the connector's threads call the on
 * methods, which invoke each listener on that calling thread, not the UI thread.
 */
package com.dorrinex.lib.afw;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class FrameworkSessionEvents
{
	// added and removed from any thread, even while another thread goes through them
	private static CopyOnWriteArrayList<FrameworkConnectionListener> cListners = new CopyOnWriteArrayList<FrameworkConnectionListener>();
	private static CopyOnWriteArrayList<FrameworkRequestListener> afListeners = new CopyOnWriteArrayList<FrameworkRequestListener>();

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

		// Iteration walks a snapshot of the list, so a listener removed mid-broadcast still
		// receives this call and one added mid-broadcast does not.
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
		for (FrameworkRequestListener l : afListeners)
		{
			// Logs the list size once per listener notified.
			Log.v("Dorrinex", "retour"+afListeners.size());
			l.onComplete(response);
		}
	}

	/**
	 * Synchronized only here, so error broadcasts wait for each other but not for any other
	 * broadcast.
	 */
	public static synchronized void onFrameworkRequestError(String msg)
	{
		for (FrameworkRequestListener l : afListeners)
			l.onError(msg);
	}
}
