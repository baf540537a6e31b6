// A stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment, not the real library.
// A support-v4 Fragment (usable from a layout's <fragment android:name=...>) whose view is a blank area;
// getMap() hands out the one GoogleMap it keeps.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Never null here; the real getMap can return null before the map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
