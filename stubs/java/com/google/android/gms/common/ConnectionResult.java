// A stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, not the real library.
// Only the status code the app reads is here.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
