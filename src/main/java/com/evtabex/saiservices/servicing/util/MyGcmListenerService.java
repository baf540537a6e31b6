/*
 * Handles incoming push messages on an IntentService worker thread. onHandleIntent stores the
 * "message" extra in strmsg and asks GoogleCloudMessaging for the message type. For send-error,
 * deleted or normal messages it calls sendNotification, which shows a toast and posts a
 * notification that opens NewsOfferActivity with the text. Other types and empty extras post
 * nothing, and the wakeful intent is completed after the branches in every case.
 */
package com.evtabex.saiservices.servicing.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.ui.NewsOfferActivity;

	public class MyGcmListenerService extends IntentService
	{
		NotificationCompat.Builder builder;
		/**
		 * A fixed ID, so each new notification replaces the one already shown instead of adding
		 * another.
		 */
		public static final int notifyID = 9001;

		/**
		 * Written by onHandleIntent and read by the log line in sendNotification.
		 */
		String strmsg=null;
		public MyGcmListenerService() 
		{
			// IntentService(String) uses its argument only to name the worker thread.
			super(Constants.GOOGLE_PROJ_ID);

		}

		@Override
		protected void onHandleIntent(Intent intent) 
		{
			strmsg = intent.getExtras().getString("message");
			String title=intent.getExtras().getString("title");
			Log.d(Constants.TAG, "Message:::  " +strmsg);
			String messageType;
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			messageType = gcm.getMessageType(intent);
			Log.d(Constants.TAG, "Message Type:::  " + messageType);
			// An empty extras bundle skips every branch, so nothing is shown.
			if (!extras.isEmpty()) 
			{  
				/**
				 * Filter messages based on message type; any other
				 * message type is ignored.
				 **/
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
					// For error and deleted types the text shown is the whole extras bundle as a
					// string, not the "message" extra.
					sendNotification("Send error: " + extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
					sendNotification("Deleted messages on server: " + extras.toString());
					// If it's a regular GCM message, do some work.
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
				{

					sendNotification(strmsg);				
				}
			}

			// Release the wake lock provided by the WakefulBroadcastReceiver.
			GcmReceiver.completeWakefulIntent(intent);

		}

		/**
		 * Put the message into a notification and post it.
		 **/
		private void sendNotification(String msg)
		{
			// This logs the field strmsg, so for error and deleted types the log shows the raw
			// "message" extra rather than msg.
			Log.d(Constants.TAG, "Push Message:::  " + strmsg);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			Intent resultIntent = new Intent(this, NewsOfferActivity.class);
			resultIntent.putExtra("msg", msg);
			// FLAG_ONE_SHOT lets this PendingIntent fire only once. Tapping the notification opens
			// NewsOfferActivity with the text under the key "msg".
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,	PendingIntent.FLAG_ONE_SHOT);
			// Gets an instance of the NotificationManager service
			NotificationManager mNotificationManager =	(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),R.drawable.sai_icon_notification);
			NotificationCompat.Builder mNotifyBuilder =	new NotificationCompat.Builder(this).setContentTitle("Example Motors").setContentText(msg).setSmallIcon(R.drawable.sai_icon_notification);

			mNotifyBuilder.setContentIntent(resultPendingIntent);


			// Each OR adds one flag, so the notification uses the system default sound, vibration
			// and lights. Default vibration needs the VIBRATE permission.
			int defaults = 0;

			defaults = defaults | Notification.DEFAULT_SOUND;
			defaults = defaults | Notification.DEFAULT_VIBRATE;
			defaults = defaults | Notification.DEFAULT_LIGHTS;

			mNotifyBuilder.setDefaults(defaults);
			// Set autocancel
			mNotifyBuilder.setAutoCancel(true);
			// Post a notification
			mNotificationManager.notify(notifyID, mNotifyBuilder.build());


		}
	}
