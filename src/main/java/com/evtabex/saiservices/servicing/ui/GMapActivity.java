/*
 * Shows a map fragment with markers loaded from a server. onCreateView inflates or reuses the
 * layout and checks Google Play services. On success it enables the map and, when a connection
 * exists, starts NetworkRequest. The task fills three parallel string lists off the UI thread,
 * holding latitude, longitude and title at the same index. onPostExecute then turns each index
 * into a marker and moves the camera. The CustomDialog progress view is shown in onPreExecute and
 * dismissed in onPostExecute, so both calls run on the UI thread around the fetch.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GMapActivity extends Fragment {

	private GoogleMap mMap;
	private List<NameValuePair> mapValuePairs = null;
	private CustomDialog dialog = null;
	private AlertDialog m_aldAlert = null;
	private ArrayList<String> alNearMeTitle = null;
	private ArrayList<String> alNearMeLat = null;
	private ArrayList<String> alNearMeLong = null;
	View view = null;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// detach the previously created view before inflating again
		if(view!=null)
		{
			
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent!=null)
			parent.removeView(view);
		}
		// If inflation throws, the exception is swallowed and view keeps its previous value, which
		// is null on a first call; that value is what onCreateView returns.
		try{
			
		view = inflater.inflate(R.layout.maplayout, container, false);
		}
		catch(InflateException e)
		{
			
		}
		dialog = new CustomDialog(getActivity());
		mapValuePairs = new ArrayList<NameValuePair>();

		alNearMeLat = new ArrayList<String>();
		alNearMeLong = new ArrayList<String>();
		alNearMeTitle = new ArrayList<String>();

		// The map fragment is looked up by id through the fragment manager, not from the inflated
		// view; mapFrag is only dereferenced in the SUCCESS case.
		SupportMapFragment mapFrag = (SupportMapFragment)getFragmentManager().
				findFragmentById(R.id.map);
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// Only SUCCESS goes on to set up the map and start the request.
		switch(isAvailable) {
		case ConnectionResult.SERVICE_MISSING: // service is missing
			Toast.makeText(getActivity(), "Google Play SERVICE MISSING", Toast.LENGTH_SHORT).show();
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: // if user need to update service  
			Toast.makeText(getActivity(), "Google Play UPDATE REQUIRED", Toast.LENGTH_SHORT).show();
			break;
		case ConnectionResult.SUCCESS:
			//proceed to show the map

			mMap = mapFrag.getMap();
			Log.d(Constants.TAG, "map is null "+(mMap == null));
			if (mMap == null)
				break;
			 // The my-location layer is switched on only for a fresh creation, not when the
			 // fragment is restored from saved state.
			 if (savedInstanceState == null) {
				 mMap.setMyLocationEnabled(true);
		        }
			 mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			 if(Constants.checkInternetAvailable(getActivity()))
			{
				NetworkRequest nRequest = new NetworkRequest();
				nRequest.execute(Constants.GET_LAT_LONG);

			}
			else
				displayAlertDialog("Please check your network connection");

			break;

		default: 
			// Any other status is shown as its raw integer code.
			Toast.makeText(getActivity(), "" + GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()), Toast.LENGTH_SHORT).show();
			break;

		}

		return view;

	}

	public void displayAlertDialog(String message)
	{
		try
		{

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.cancel();



				}
			});


			m_aldAlert = builder.create();
			m_aldAlert.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	class NetworkRequest extends AsyncTask<String, Integer, String>
	{	  
		String result = null;
		JSONArray   detailArr  = null;
		int id = 0;		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
			// Runs on the UI thread before doInBackground, so the latitude and longitude lists are
			// emptied before the background thread appends to them.
			alNearMeLat.clear();
			alNearMeLong.clear();

		}

		@Override
		protected String doInBackground(String... params) {
			// The request is built from mapValuePairs, which onCreateView creates empty and
			// nothing fills.
			NetworkActivity nwActivity = new NetworkActivity(mapValuePairs);	

			try {

				// Reads Constants.GET_LAT_LONG directly; the URL passed to execute in params is
				// not used.
				JSONObject  json = nwActivity.getJSONFromUrl(Constants.GET_LAT_LONG);
				Log.d(Constants.TAG, "json object:::user exist data:::  " +json);
				if(json != null)
				{				

					// Expects an object with a "latlong" array whose entries each hold "lat",
					// "long" and "message"; any JSON or network exception ends the loop silently,
					// keeping the entries already added.
					JSONArray jsnArrLoc = json.getJSONArray("latlong");
					if(jsnArrLoc.length() > 0)
					{

						for (int i = 0; i < jsnArrLoc.length(); i++) {
							JSONObject j = jsnArrLoc.getJSONObject(i);
							String lat = j.getString("lat");
							String longit = j.getString("long");
							String title = j.getString("message");
							alNearMeLat.add(lat);
							alNearMeLong.add(longit);
							alNearMeTitle.add(title);
						}


					}
				}
			}
			catch(Exception e)
			{

			}

			// result is never assigned in this task, so null is returned; onPostExecute works from
			// the lists instead.
			return result;
		}		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			
			for (int pin = 0; pin < alNearMeLat.size(); pin++)
			{
				
				// The strings are parsed as floats; a value that is not numeric throws
				// NumberFormatException here on the UI thread.
				LatLng pinLocation = new LatLng(Float.parseFloat(alNearMeLat.get(pin)),Float.parseFloat(alNearMeLong.get(pin)));
				
				// The camera is recentred on each pin in turn, so after the loop it rests on the
				// last pin at zoom level 4; with empty lists the camera is not moved and no marker
				// is added.
				CameraUpdate center = CameraUpdateFactory.newLatLng(pinLocation);
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(4);
				mMap.moveCamera(center);				
				mMap.animateCamera(zoom);
				
				mMap.addMarker(new MarkerOptions().position(pinLocation)
						.title(alNearMeTitle.get(pin)));
				mMap.getUiSettings().setMapToolbarEnabled(true);

			}

		}

	}
	
	public void startProgress()
	{
		dialog.show();
	}

	public void stopProgress()
	{
		dialog.dismiss();
	}
}
