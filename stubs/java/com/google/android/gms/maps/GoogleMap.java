// A stand-in for Google Play services' com.google.android.gms.maps.GoogleMap, not the real library.
// Nothing is drawn: the map keeps the markers and camera it was given so a test or a look can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng cameraTarget = null;
	private Float cameraZoom = null;

	GoogleMap() {
	}

	/**
	 * Does nothing here; Maps shows the location layer and needs location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMapType(int type) {
	}

	/**
	 * Returns nothing here; the real addMarker returns the Marker it drew.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (update.zoom != null) {
			cameraZoom = update.zoom;
		}
	}

	// No animation here: the camera goes straight to where it is told.
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public Float getCameraZoom() {
		return cameraZoom;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}
}
