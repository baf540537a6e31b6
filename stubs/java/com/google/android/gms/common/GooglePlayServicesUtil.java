// A stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil, not the real library.
// The stand-in services are always present, so the check answers SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	/**
	 * Always SUCCESS here, even when Play services is missing on the device.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	// 1 = service missing, 2 = update required, 3 = disabled: the codes a user can fix
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == 1 || errorCode == 2 || errorCode == 3;
	}

	/**
	 * requestCode is ignored; Play services' dialog launches its fix with it.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton("OK", null)
				.create();
	}
}
