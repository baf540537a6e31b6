// A stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (GCM push), not the real library.
// register hands out a token made from the app's package name and the sender ids; getMessageType reads the intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Never contacts the network or throws here, unlike real GCM registration.
	 */
	public String register(String... senderIds) throws IOException {
		return context.getPackageName() + ":" + TextUtils.join(",", senderIds);
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		if (type == null) {
			return MESSAGE_TYPE_MESSAGE;
		}
		return type;
	}
}
