/*
 * Follows one push message: a GCM receive broadcast carrying a message extra must start
 * MyGcmListenerService; the service's handling is then run directly, and the notification it posts
 * is checked for its title, its text and the screen its tap opens.
 */
package com.evtabex.saiservices.servicing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evtabex.saiservices.servicing.ui.NewsOfferActivity;
import com.evtabex.saiservices.servicing.util.MyGcmListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push message, from the GCM receiver through the listener service to the notification. */
public class PushTest extends AppTestBase {

	@Test
	public void pushBecomesNotificationThatOpensNewsAndOffers() {
		String text = "Free AC check-up at Lower Parel this week";
		// The push text travels in the message extra; the category is the app's own package name.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName())
				.putExtra("message", text));
		// Idling the main looper delivers the broadcast, and the receiver then starts the listener
		// service.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(MyGcmListenerService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services itself, so the service is built from the
		// started intent, created, and its handleIntent is called directly.
		Robolectric.buildIntentService(MyGcmListenerService.class, started).create().handleIntent();

		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the service's notifyID.
		Notification notification = shadowOf(manager).getNotification(MyGcmListenerService.notifyID);
		assertEquals("Example Motors", shadowOf(notification).getContentTitle().toString());
		assertEquals(text, shadowOf(notification).getContentText().toString());
		// The content intent is a PendingIntent; its saved intent shows that it opens
		// NewsOfferActivity with the push text as the msg extra.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NewsOfferActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(text, opens.getStringExtra("msg"));
	}
}
