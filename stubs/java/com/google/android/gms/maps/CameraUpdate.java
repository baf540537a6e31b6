// A stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate, not the real library.
// It holds either a new centre (target) or a new zoom level; CameraUpdateFactory makes them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
