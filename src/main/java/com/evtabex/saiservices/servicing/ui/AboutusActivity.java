/*
 * Shows an about-us screen where the user picks a city, then a location, and a web view loads that
 * location's page. On creation, GetCity fetches the city list in the background and fills the city
 * spinner. citySelection then makes each city pick run GetLocation for that city name; when
 * locations arrive, the location spinner is filled and locSelection makes each pick load a page
 * built from the location id. allLocList and allLocId are parallel lists indexed by spinner
 * position. One shared CustomDialog acts as the progress indicator for both tasks and for page
 * loads.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AboutusActivity extends Activity {
	/**
	 * Lists city names from the server; its selection drives the location request.
	 */
	Spinner mSpCity = null;
	Spinner mSpLocation = null;

	/**
	 * Shows the page of whichever location is selected in mSpLocation.
	 */
	WebView mWebViewLoc = null;
	/**
	 * Made non-cancelable in onCreate, so it blocks the screen until a task or page load dismisses
	 * it.
	 */
	private CustomDialog dialog;

	private ProgressDialog mProgress = null;
	private ActionBar actionBar;
	ViewGroup mContainer;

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

	ArrayAdapter<String> cityAdapter = null;
	ArrayAdapter<String> locationAdapter = null;

	private ArrayList<String> citylist = null;
	private ArrayList<String> cityidlist = null;

	/**
	 * Request parameters for the location call, rebuilt by getLocation before each GetLocation
	 * task reads them.
	 */
	ArrayList<NameValuePair> nameLocation = null;

	/**
	 * Parallel to allLocId: the location at spinner position i has its id at index i of allLocId.
	 */
	ArrayList<String> allLocList = null;
	ArrayList<String> allLocId = null;
	ArrayList<NameValuePair> nameCity = null;

	/**
	 * Filled by GetCity.doInBackground and used directly as the backing list of the city spinner's
	 * adapter.
	 */
	ArrayList<String> allCityList = null;
	ArrayList<String> allCityIDList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d = getResources()
				.getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html
				.fromHtml("<font color=\"#FFFFFF\">About Us</font>"));

		mSpCity = (Spinner) this.findViewById(R.id.about_us_city);
		mSpLocation = (Spinner) this.findViewById(R.id.about_us_location);
		mWebViewLoc = (WebView) findViewById(R.id.locaboutuswebview);
		dialog = new CustomDialog(AboutusActivity.this);
		dialog.setCancelable(false);
		// The lists must exist before getCityAboutUs, because GetCity clears and appends to them
		// rather than creating them.
		allLocList = new ArrayList<String>();
		allLocId = new ArrayList<String>();

		allCityList = new ArrayList<String>();
		allCityIDList = new ArrayList<String>();

		// Starts the chain: city fetch, then city spinner, then location fetch, then location
		// page.
		getCityAboutUs();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRes;
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			bRes = true;
		} else
			bRes = super.onOptionsItemSelected(item);
		return bRes;
	}

	@Override
	protected void onStart() {
		// Sets the entry animation before super.onStart so it applies to this transition.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

	/**
	 * Spinner Value Selection
	 * */
	private void citySelection() {
		cityAdapterHyd = ArrayAdapter.createFromResource(this,
				R.array.location_hyd, android.R.layout.simple_spinner_item);
		cityAdapterIchalkaranji = ArrayAdapter.createFromResource(this,
				R.array.location_ichalkaranji,
				android.R.layout.simple_spinner_item);
		cityAdapterGadhi = ArrayAdapter.createFromResource(this,
				R.array.location_Gadhinglaj,
				android.R.layout.simple_spinner_item);
		cityAdapterJayasing = ArrayAdapter.createFromResource(this,
				R.array.location_Jaysingpur,
				android.R.layout.simple_spinner_item);
		cityAdapterKolhapur = ArrayAdapter.createFromResource(this,
				R.array.location_kolhapur, android.R.layout.simple_spinner_item);
		cityAdapterMargao = ArrayAdapter.createFromResource(this,
				R.array.location_margao, android.R.layout.simple_spinner_item);
		cityAdapterMumbai = ArrayAdapter.createFromResource(this,
				R.array.location_mumbai, android.R.layout.simple_spinner_item);
		cityAdapterPune = ArrayAdapter.createFromResource(this,
				R.array.location_pune, android.R.layout.simple_spinner_item);
		cityAdapterThane = ArrayAdapter.createFromResource(this,
				R.array.location_thane, android.R.layout.simple_spinner_item);
		cityAdapterBardez = ArrayAdapter.createFromResource(this,
				R.array.location_bardez, android.R.layout.simple_spinner_item);
		cityAdapterPanaji = ArrayAdapter.createFromResource(this,
				R.array.location_panaji, android.R.layout.simple_spinner_item);
		cityAdapterPonda = ArrayAdapter.createFromResource(this,
				R.array.location_ponda, android.R.layout.simple_spinner_item);
		cityAdapterSalcette = ArrayAdapter.createFromResource(this,
				R.array.location_salcette, android.R.layout.simple_spinner_item);
		cityAdapterVasco = ArrayAdapter.createFromResource(this,
				R.array.location_vasco, android.R.layout.simple_spinner_item);
		cityAdapterCochin = ArrayAdapter.createFromResource(this,
				R.array.location_cochin, android.R.layout.simple_spinner_item);
		cityAdapterErnaku = ArrayAdapter.createFromResource(this,
				R.array.location_ernakullam,
				android.R.layout.simple_spinner_item);
		cityAdapterThrissur = ArrayAdapter.createFromResource(this,
				R.array.location_Thrissur,
				android.R.layout.simple_spinner_item);

		// Item Selection listener
		mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends the displayed city name, not its id from allCityIDList, as the request
				// parameter.
				getLocation(mSpCity.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Get Cities
	 * */
	private void getCityAboutUs() {
		nameCity = new ArrayList<NameValuePair>();
		nameCity.add(new BasicNameValuePair("", ""));
		if (Constants.checkInternetAvailable(AboutusActivity.this)) {
			GetCity go = new GetCity();
			go.execute(Constants.GET_ALL_CITY);
		} else {
			displayAlertDialog("Please check your network connection");
		}
	}

	/**
	 * Each call replaces nameLocation; picking "Pune", for example, posts city=Pune to
	 * GET_LOC_BASED_ON_CITY2.
	 */
	private void getLocation(String loc) {
		nameLocation = new ArrayList<NameValuePair>();
		nameLocation.add(new BasicNameValuePair("city", loc));
		if (Constants.checkInternetAvailable(AboutusActivity.this)) {
			GetLocation go = new GetLocation();
			go.execute(Constants.GET_LOC_BASED_ON_CITY2);
		} else {
			displayAlertDialog("Please check your network connection");
		}
	}

	/**
	 * Location Selection
	 * */

	private void locSelection() {
		mSpLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes allLocId, which GetLocation replaced together with the
				// adapter's list, so position 2 yields the third location's id.
				String locid = allLocId.get(position);
				String baseurl = "http://carcare.example/sos/";
				// Shown before the load starts; onPageFinished below dismisses it.
				dialog.show();
				mWebViewLoc.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Loads clicked links in this same web view instead of handing them to
						// another app.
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
				// Each location has its own page named after its id
				mWebViewLoc.loadUrl(baseurl + locid + ".html");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Shared by both AsyncTasks in onPreExecute and onPostExecute, around each network call.
	 */
	public void startProgress() {
		dialog.show();
	}

	public void stopProgress() {

		dialog.dismiss();
	}

	// Alert dialog
	public void displayAlertDialog(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			Constants.m_aldAlert = builder.create();
			Constants.m_aldAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the city request off the UI thread and fills allCityList and allCityIDList; the URL
	 * passed to execute is ignored, because doInBackground reads Constants.GET_ALL_CITY itself.
	 */
	class GetCity extends AsyncTask<String, Integer, String> {

		ArrayAdapter<String> vehAdapter = null;
		String result = null;
		JSONArray jsnArrVeh = null;
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();

		}

		@Override
		protected String doInBackground(String... params) {
			// Posts the parameters built by getCityAboutUs.
			NetworkActivity nwActivity = new NetworkActivity(nameCity);
			try {
				JSONObject jsobj = nwActivity
						.getJSONFromUrl(Constants.GET_ALL_CITY);

				if (jsobj != null) {
					// Expects an "all_city" array whose entries carry city_name and city_id; the
					// lists are cleared first, so a repeated run does not duplicate cities.
					jsnArrVeh = jsobj.getJSONArray("all_city");
					allCityList.clear();
					allCityIDList.clear();
					if (jsnArrVeh.length() > 0) {
						for (int i = 0; i < jsnArrVeh.length(); i++) {
							JSONObject jsnObj = jsnArrVeh.getJSONObject(i);
							String cityname = jsnObj.getString("city_name");
							String cityid = jsnObj.getString("city_id");
							allCityList.add(cityname);
							allCityIDList.add(cityid);
						}
					}
				}
			} catch (Exception e) {
			}
			// result is never assigned, so onPostExecute always receives null and works from the
			// shared lists instead.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			stopProgress();
			Log.d(Constants.TAG, "post execute getting city ");
			Log.d(Constants.TAG, "city " + allCityList.size());

			// An adapter is set even when no cities were parsed, which leaves the spinner empty.
			cityAdapter = new ArrayAdapter<String>(AboutusActivity.this,
					R.layout.spinner_item, allCityList);
			cityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpCity.setAdapter(cityAdapter);
			// The selection listener is attached only after the adapter exists, so location
			// requests start once cities are shown.
			citySelection();

		}
	}

	/**
	 * Fetches the locations of one city into task-local lists and swaps them into the activity
	 * only if at least one location came back.
	 */
	class GetLocation extends AsyncTask<String, Integer, String> {

		String result = null;
		ArrayAdapter<String> vehAdapter = null;
		JSONArray jsnArrVeh = null;
		int id = 0;
		/**
		 * Task-local lists mean an empty or failed fetch leaves the previous city's locations
		 * untouched.
		 */
		ArrayList<String> locList = new ArrayList<String>();
		ArrayList<String> locIdList = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			NetworkActivity nwActivity = new NetworkActivity(nameLocation);
			try {
				JSONObject jsobj = nwActivity
						.getJSONFromUrl(Constants.GET_LOC_BASED_ON_CITY2);
				if (jsobj != null) {
					// Expects a "location" array whose entries carry name and id, kept in matching
					// order in the two lists.
					jsnArrVeh = jsobj.getJSONArray("location");
					locList.clear();
					locIdList.clear();
					if (jsnArrVeh.length() > 0) {
						for (int i = 0; i < jsnArrVeh.length(); i++) {
							JSONObject jsnObj = jsnArrVeh.getJSONObject(i);
							String locname = jsnObj.getString("name");
							locList.add(locname);
							locIdList.add(jsnObj.getString("id"));

						}

					}
				}
			} catch (Exception e) {
				stopProgress();

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			Intent intent = new Intent();
			// With no locations, the location spinner keeps showing the previous city's entries
			// and ids.
			if (locList.size() > 0) {
				allLocList = locList;
				allLocId = locIdList;
				locationAdapter = new ArrayAdapter<String>(AboutusActivity.this,
						R.layout.spinner_item, allLocList);
				locationAdapter
						.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

				mSpLocation.setAdapter(locationAdapter);
				locSelection();

			}

		}
	}

}
