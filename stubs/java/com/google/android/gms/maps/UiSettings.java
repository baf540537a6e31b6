// A stand-in for Google Play services' com.google.android.gms.maps.UiSettings, not the real library.
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}
}
