/*
 * Shows a roadside-help screen where a city list is fetched from the server, then a location list
 * for the picked city, then a page for the picked location in the web view. onCreateView starts
 * GetCity, whose onPostExecute fills the city spinner, selects "Mumbai" and only then calls
 * citySelection. Picking a city calls getLocation, which runs GetLocation, whose onPostExecute
 * fills the location spinner and calls locSelection. The lists filled on background threads are
 * read on the UI thread only in onPostExecute. The call button dials a fixed support number.
 */
package com.evtabex.saiservices.servicing.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding both spinners, the web view and the progress dialog shared by the two
 * background tasks.
 */
public class SosActivity extends Fragment implements View.OnClickListener {

	Spinner mSpCity = null;
	Spinner mSpLocation = null;
	WebView mWebViewLoc = null;
	/**
	 * Request parameters for GetCity; set by getCityAboutUs before the task runs.
	 */
	ArrayList<NameValuePair> nameCity = null;

//	Adapter for city
	ArrayAdapter<CharSequence> cityAdapterHyd = null;
	ArrayAdapter<CharSequence> cityAdapterIchalkaranji = null;
	ArrayAdapter<CharSequence> cityAdapterGadhi = null;
	ArrayAdapter<CharSequence> cityAdapterJayasing = null;
	ArrayAdapter<CharSequence> cityAdapterKolhapur = null;
	ArrayAdapter<CharSequence> cityAdapterMargao = null;
	ArrayAdapter<CharSequence> cityAdapterMumbai = null;
	ArrayAdapter<CharSequence> cityAdapterPune = null;
	ArrayAdapter<CharSequence> cityAdapterThane = null;
	ArrayAdapter<CharSequence> cityAdapterBardez = null;
	ArrayAdapter<CharSequence> cityAdapterPanaji = null;
	ArrayAdapter<CharSequence> cityAdapterPonda = null;
	ArrayAdapter<CharSequence> cityAdapterSalcette = null;
	ArrayAdapter<CharSequence> cityAdapterVasco = null;
	ArrayAdapter<CharSequence> cityAdapterCochin = null;
	ArrayAdapter<CharSequence> cityAdapterErnaku = null;
	ArrayAdapter<CharSequence> cityAdapterThrissur = null;
	private Button mBtnCall = null; 
	ViewGroup mContainer;
	
	/**
	 * City names and ids at matching indices, filled by GetCity on a background thread and bound
	 * to the city spinner afterwards.
	 */
	ArrayList<String> allCityList = null;
	ArrayList<String> allCityIDList = null;
	
	ArrayAdapter<String> cityAdapter = null;
	ArrayAdapter<String> locationAdapter = null;
	
	private CustomDialog dialog;
	private ArrayList<String> citylist = null;
	private ArrayList<String> cityidlist = null;
	
	/**
	 * Request parameters for GetLocation; rebuilt on every city pick so the task sends the latest
	 * city.
	 */
	ArrayList<NameValuePair> nameLocation = null;
	/**
	 * Location ids in spinner order, so the selected position indexes straight into this list;
	 * replaced by each non-empty location response.
	 */
	ArrayList <String> allLocId = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sos_screen, container, false);

		mBtnCall = (Button) rootView.findViewById(R.id.ButtonMakeCall);
		mBtnCall.setOnClickListener(this);
		mWebViewLoc = (WebView) rootView.findViewById(R.id.locsoswebview);
		mSpCity = (Spinner) rootView.findViewById(R.id.sos_city_spinner);
		mSpLocation = (Spinner) rootView.findViewById(R.id.sos_loc_spinner);
		dialog = new CustomDialog(getActivity());
		dialog.setCancelable(false);
		// The lists must exist before GetCity runs, because its background step clears and fills
		// them in place.
		allLocId=new ArrayList<String>();
		
		allCityList=new ArrayList<String>();
		allCityIDList=new ArrayList<String>();

		getCityAboutUs();
		
		return rootView;
	}

	public void startProgress() {
		dialog.show();
	}

	public void stopProgress() {
		dialog.dismiss();
	}
	
	/**
	 * The city name goes into the request and must be stored in nameLocation before the task
	 * starts, since doInBackground reads that field. Without a connection only a toast is shown
	 * and no spinner changes.
	 */
	private void getLocation(String loc) {
		nameLocation = new ArrayList<NameValuePair>();
		nameLocation.add(new BasicNameValuePair("city", loc));
		if (Constants.checkInternetAvailable(getActivity())) {
			Log.d("Testing", "network available:::  " );
			new GetLocation().execute(new String[] { Constants.GET_LOC_BASED_ON_CITY2});
		} else {
			Toast.makeText(getActivity(),
					"Please check your network connection", Toast.LENGTH_LONG)
					.show();
		}
	}


	/**
	 * Installs the location listener again after each location fetch, so it always reads the
	 * current allLocId.
	 */
	private void locSelection() {
		mSpLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("Testing", "AboutScreen  selected location id number::::::  " + allLocId.size()+"   "+position);
				// Relies on allLocId having one entry per spinner row, in the same order as the
				// names shown.
				String locid = allLocId.get(position);
				Log.d("Testing", "AboutScreen  selected location id " + locid);
				String url = "http://roadhelp.example/sos/";
				// The dialog stays up until onPageFinished below dismisses it.
				dialog.show();
				mWebViewLoc.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
				// Builds the page address from the location id plus ".html"; for example, id 12
				// loads the page named 12.html under the base path.
				mWebViewLoc.loadUrl(url + locid + ".html");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Builds one adapter per city from array resources, then registers the city listener. Nothing
	 * else in this method changes the spinner's contents.
	 */
	private void citySelection() {
		cityAdapterHyd = ArrayAdapter
				.createFromResource(getActivity(), R.array.location_hyd,
						android.R.layout.simple_spinner_item);
		cityAdapterIchalkaranji = ArrayAdapter
				.createFromResource(getActivity(), R.array.location_ichalkaranji,
						android.R.layout.simple_spinner_item);
		cityAdapterGadhi = ArrayAdapter
				.createFromResource(getActivity(), R.array.location_Gadhinglaj,
						android.R.layout.simple_spinner_item);
		cityAdapterJayasing = ArrayAdapter
				.createFromResource(getActivity(), R.array.location_Jaysingpur,
						android.R.layout.simple_spinner_item);
		cityAdapterKolhapur = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_kolhapur, android.R.layout.simple_spinner_item);
		cityAdapterMargao = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_margao, android.R.layout.simple_spinner_item);
		cityAdapterMumbai = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_mumbai, android.R.layout.simple_spinner_item);
		cityAdapterPune = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_pune, android.R.layout.simple_spinner_item);
		cityAdapterThane = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_thane, android.R.layout.simple_spinner_item);
		cityAdapterBardez = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_bardez, android.R.layout.simple_spinner_item);
		cityAdapterPanaji = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_panaji, android.R.layout.simple_spinner_item);
		cityAdapterPonda = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_ponda, android.R.layout.simple_spinner_item);
		cityAdapterSalcette = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_salcette, android.R.layout.simple_spinner_item);
		cityAdapterVasco = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_vasco, android.R.layout.simple_spinner_item);
		cityAdapterCochin = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_cochin, android.R.layout.simple_spinner_item);
		cityAdapterErnaku = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_ernakullam, android.R.layout.simple_spinner_item);
		cityAdapterThrissur = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_Thrissur, android.R.layout.simple_spinner_item);

		

		// Registered after the adapter and the default selection are set. Android then reports the
		// current selection to this listener once the spinner is laid out, which starts the first
		// location fetch.
		mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the shown city name, not its id, to the location query.
				getLocation(mSpCity.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Runs the city fetch on creation; without a network the city spinner stays empty and the
	 * later steps never run.
	 */
	private void getCityAboutUs() {
		nameCity = new ArrayList<NameValuePair>();
		nameCity.add(new BasicNameValuePair("", ""));

		if (Constants.checkInternetAvailable(getActivity())) {
			new GetCity()
					.execute(new String[] { Constants.GET_ALL_CITY });
		} else {
			Toast.makeText(getActivity(),
					"Please check your network connection", Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	public void onClick(View v) {

		if (v == mBtnCall) {
			// ACTION_CALL places the call directly, without the dialer confirming; Android allows
			// this only when the app holds the CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:18000000000"));
			startActivity(callIntent);

		}
	}

	class GetCity extends AsyncTask<String, Integer, String> {
		
		/**
		 * Never assigned, so doInBackground always hands null to onPostExecute; the real output is
		 * the shared city lists.
		 */
		String result = null;
		ArrayAdapter<String> vehAdapter=null;
		JSONArray jsnArrVeh = null;
		int id=0;



		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			NetworkActivity nwActivity = new NetworkActivity(nameCity);
			try {

				// Any failure, including a missing "all_city" array or field, ends in the empty
				// catch. The lists stay as far as they were filled.
				JSONObject jsonResult = nwActivity
						.getJSONFromUrl(Constants.GET_ALL_CITY);

				if(jsonResult!=null) {
					jsnArrVeh = jsonResult.getJSONArray("all_city");
					// Clearing happens only after a non-null response, so a null response leaves
					// the previous entries in place.
					allCityList.clear();
					allCityIDList.clear();
					if (jsnArrVeh.length() > 0) {
						for (int i = 0; i < jsnArrVeh.length(); i++) {
							JSONObject item = jsnArrVeh.getJSONObject(i);
							String cityname = item.getString("city_name");
							String cityid= item.getString("city_id");
							allCityList.add(cityname);
							allCityIDList.add(cityid);
						}
					}
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			int position=0;
			Log.d(Constants.TAG, "post execute getting city ");
			Log.d(Constants.TAG, "city "+allCityList.size());
			 // Binds the shared list itself, so the spinner shows whatever GetCity left in it,
			 // which may be nothing.
			 cityAdapter = new ArrayAdapter<String>(
					 getActivity(), R.layout.spinner_item,
					allCityList);

			cityAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpCity.setAdapter(cityAdapter);
			// indexOf gives -1 when no city is named "Mumbai".
			position = allCityList.indexOf("Mumbai");
			mSpCity.setSelection(position);
			// Must come after setAdapter so the listener sees a filled spinner.
			citySelection();
		}


	}
	/**
	 * Fetches locations for the city in nameLocation into task-local lists, so a failed or empty
	 * fetch does not disturb the current spinner.
	 */
	class GetLocation extends AsyncTask<String, Integer, String> {
		String result = null;
		ArrayList<String> allLocList = new ArrayList<String>();
		ArrayList<String> locIdList = new ArrayList<String>();
		ArrayAdapter<String> vehAdapter = null;
		JSONArray jsnArrVeh = null;
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Testing", "onPreexcute  ");
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			NetworkActivity nwActivity = new NetworkActivity(nameLocation);
			try {

				JSONObject jsonResult = nwActivity
						.getJSONFromUrl(Constants.GET_LOC_BASED_ON_CITY2);
				Log.d("Testing", "json object:::in MyProfile get vehicle  "
						+ jsonResult);

				if (jsonResult != null) {
					// Names and ids are added in the same loop, so index i of both lists describes
					// the same location.
					jsnArrVeh = jsonResult.getJSONArray("location");
					allLocList.clear();
					locIdList.clear();
					if (jsnArrVeh.length() > 0) {
						for (int i = 0; i < jsnArrVeh.length(); i++) {
							JSONObject item = jsnArrVeh.getJSONObject(i);
							Log.d("Testing", "json object:::item  " + item);
							String locname = item.getString("name");
							allLocList.add(locname);
							locIdList.add(item.getString("id"));
							Log.d("Testing", "json object:::city  " + locname);

						}
					}
				}
				Log.d("Testing", "result in My Profile  " + jsnArrVeh);
				Log.d("Testing", "json array length  " + jsnArrVeh.length());

			} catch (Exception e) {
				Log.d("Testing", "json object:::in MyProfile json Exception  "
						+ e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			Intent intent = new Intent();
			// An empty response leaves the previous location spinner and allLocId unchanged, so
			// stale ids still line up with the shown names.
			if (allLocList.size() > 0) {
				allLocId = locIdList;

				locationAdapter = new ArrayAdapter<String>(getActivity(),
						R.layout.spinner_item, allLocList);

				locationAdapter
						.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				mSpLocation.setAdapter(locationAdapter);
				locSelection();
			}
		}

	}
}
