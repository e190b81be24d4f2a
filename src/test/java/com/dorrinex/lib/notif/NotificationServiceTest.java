/*
 * Starts NotificationService under Robolectric with a "time" extra and checks what the shadow of
 * the notification manager has received. The subclass fills in the texts and the activity to wake
 * in onCreate, after the base onCreate. The base service alone, with no text set, stops itself and
 * posts nothing.
 */
package com.dorrinex.lib.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorrinex.spacedogrugby.GameActivity;
import com.dorrinex.spacedogrugby.Jeu;
import com.dorrinex.spacedogrugby.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NotificationServiceTest {

	/** Le service d'un jeu qui rappelle le joueur, comme un utilisateur de la bibliothèque l'écrit. */
	public static class RappelService extends NotificationService {
		@Override
		public void onCreate() {
			super.onCreate();
			_icon = R.drawable.icon;
			_tickerText = "Reviens jouer !";
			_contentTitle = "Space Dog Rugby";
			_contentText = "Tes amis t'attendent";
			_classToWakeUp = GameActivity.class;
		}
	}

	/**
	 * The application's notification manager, whose shadow lists every notification posted.
	 */
	private static NotificationManager nm() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void laNotificationArriveApresLAttente() throws Exception {
		// Asks for a notification after 600 ms; none may be posted before that delay.
		Robolectric.buildService(RappelService.class, new Intent().putExtra("time", 600L)).create().startCommand(0, 1);
		assertEquals("pas avant l'attente", 0, shadowOf(nm()).getAllNotifications().size());
		assertTrue(Jeu.attendre(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm()).getAllNotifications().size() == 1;
			}
		}));
		// The single notification carries the ticker, title and text from onCreate, and its
		// content intent opens GameActivity with provenance set to notif.
		Notification n = shadowOf(nm()).getAllNotifications().get(0);
		assertEquals("Reviens jouer !", n.tickerText.toString());
		assertEquals("Space Dog Rugby", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Tes amis t'attendent", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent reveil = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(GameActivity.class.getName(), reveil.getComponent().getClassName());
		assertEquals("notif", reveil.getStringExtra("provenance"));
	}

	@Test
	public void sansTexteLeServiceSArreteAussitot() throws Exception {
		// With no text set, the service stops itself during startCommand; waiting 700 ms, well
		// past the 100 ms delay, shows that nothing was posted.
		NotificationService service = Robolectric.buildService(NotificationService.class, new Intent().putExtra("time", 100L)).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		Jeu.patienter(700);
		assertEquals(0, shadowOf(nm()).getAllNotifications().size());
	}
}
