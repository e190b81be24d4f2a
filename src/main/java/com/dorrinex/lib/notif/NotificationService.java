/*
 * Posts one delayed status-bar notification from a started service. onStartCommand reads an
 * optional delay from the "time" extra. If the icon and all three texts are set, it starts a
 * NotificationAction thread; otherwise the service stops. The thread waits out the delay, then
 * createNotif fills the shared _nm and _notification fields, the thread posts the notification and
 * the service stops. onDestroy interrupts a thread that is still waiting.
 */
package com.dorrinex.lib.notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.Date;

public class NotificationService extends Service {
	
	protected static String TAG = "DorrinexNotif";
	
	// Notification
	protected int _icon = -1;
	/**
	 * An icon of -1 or an empty text counts as unset, and both onStartCommand and createNotif
	 * refuse to post until all four are set.
	 */
	protected CharSequence _tickerText = "";
	protected CharSequence _contentTitle = "";
	protected CharSequence _contentText = "";
	/**
	 * Because the id is fixed, each post replaces the notification shown before it instead of
	 * adding another.
	 */
	protected final static int NOTIF_ID = 1001;
	protected String _provenance = "notif";

	// Notification Final Object
	protected Notification _notification;
	protected NotificationManager _nm;

	// Vars
	protected boolean _vibrate = false;

	protected long _timeToWait;

	protected Thread _thread;
	
	/**
	 * Zero means now. createNotif stores the current time here, so later posts from the same
	 * instance keep that first timestamp.
	 */
	protected long _when = 0;
	protected Class<?> _classToWakeUp;
	
	protected boolean debug = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(debug) Log.d(TAG, "NotificationService Started");
		Bundle extras = intent.getExtras();
		if (extras != null) {
			long lTime =  extras.getLong("time");
			
			// A missing or zero "time" keeps the earlier delay. That delay starts at 0, and with 0
			// the loop below never runs.
			if(lTime != 0) _timeToWait = lTime;
		}
		
		if(_icon != -1 && !_tickerText.equals("") && !_contentTitle.equals("") && !_contentText.equals("")) {
			_thread = new Thread(new NotificationAction());
			_thread.start();
		} else {
			this.stopSelf();
		}

		return Service.START_NOT_STICKY;
	}

	class NotificationAction implements Runnable {
		public void run() {

			Date now;
			Date past = new Date();

			long diff = 0;

			// Elapsed time is checked every 500 ms, so the post can come up to half a second late.
			// A 1200 ms delay posts after the third check, near 1500 ms.
			while (diff < _timeToWait) {
				if(debug) Log.d(TAG, "NotificationService diff = "+diff+" < "+_timeToWait);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error : " + e.toString());
					return;
				}
				now = new Date();

				diff = now.getTime() - past.getTime();
			}

			if(debug) Log.d(TAG, "NotificationService diff = "+diff+" < "+_timeToWait);
			if(createNotif()) {
				_nm.notify(NOTIF_ID, _notification);
			}
			
			NotificationService.this.stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(debug) Log.d(TAG, "NotificationService Destroyed");
		
		if ( _thread != null && _thread.isAlive()) {
			_thread.interrupt();
		}
	}

	protected boolean createNotif() {
		
		
		if(_icon == -1 || _tickerText.equals("") || _contentTitle.equals("") || _contentText.equals("")) return false;
		
		_nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		if(this._when == 0) {
			Date today = new Date();
			_when = today.getTime();
		}
		
		_notification = new Notification(_icon, _tickerText, _when);

		_notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (_vibrate)
			_notification.defaults |= Notification.DEFAULT_VIBRATE;

		Context context = getApplicationContext();

		Intent notificationIntent = new Intent(this, _classToWakeUp);
		notificationIntent.putExtra("provenance", _provenance);
	
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		_notification.setLatestEventInfo(context, _contentTitle, _contentText, contentIntent);
		return true;
	}
}
