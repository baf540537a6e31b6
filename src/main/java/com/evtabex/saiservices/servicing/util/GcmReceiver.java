package com.evtabex.saiservices.servicing.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Receives the GCM push (com.google.android.c2dm.intent.RECEIVE) and hands it, extras and all, to
 * MyGcmListenerService while holding a wake lock; the service releases it with completeWakefulIntent.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Testing", "Push received:::  " + intent.getExtras());
		// Makes the intent explicit for the listener service, keeping the action and extras.
		ComponentName comp = new ComponentName(context.getPackageName(),
				MyGcmListenerService.class.getName());
		// The wake lock is held until the service calls completeWakefulIntent with this intent.
		startWakefulService(context, intent.setComponent(comp));
	}
}
