/*
 * A Service that does no work; onBind returns null, so clients get no binder.
 */
package com.evtabex.saiservices.servicing.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyInstanceIDListenerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
