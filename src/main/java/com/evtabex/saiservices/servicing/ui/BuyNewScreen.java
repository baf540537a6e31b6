/*
 * Runs a screen where the user picks a new car and a dealer location and sends a purchase-interest
 * request. onCreate reads the mobile number, city and state from the first local profile row and
 * takes a car name from the last path segment of the "url" extra, then starts GetCars. GetCars
 * fills the car spinner, preselects that name and then starts GetLocation, which fills the
 * location spinner for the profile city. Each car selection loads that car's page into the
 * WebView, and the button posts the choices through NetworkRequest. All three tasks and page loads
 * share one progress dialog, and alerts go through the static Constants.m_aldAlert.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BuyNewScreen extends Activity implements View.OnClickListener {
	
	private ActionBar actionBar;
	/**
	 * Built in GetCars.onPostExecute; its item order matches the spinner, so a position maps to
	 * one car name.
	 */
	ArrayAdapter<String> carAdapter = null;
	/**
	 * Car name taken from the launching URL, used to preselect the matching spinner entry.
	 */
	String finalurl = null;
	Spinner mSpCarList = null;
	Spinner mSpLocList = null;
	private CustomDialog dialog;	
	WebView mWebViewCar = null;
	/**
	 * Profile mobile number, later sent as user_id; stays null when the profile table has no rows.
	 */
	String mStrMobNo = null;
	String uStatic = null;
	String url = null;
	String uExt = null;
	ViewGroup mContainer;
	Button mBtnImIntrest = null;
	/**
	 * Vehicle ids, appended in the same order as the names in GetCars, so index i of both lists
	 * refers to one vehicle.
	 */
	ArrayList<String> vehicleIdList;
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
	ArrayAdapter<String> locationAdapter = null;
	/**
	 * Request parameters for GetLocation, rebuilt by locSelection just before that task starts.
	 */
	List<NameValuePair> locBuynew = null;
	private DatabaseManager m_dbManager = null;
	String state = null;
	String city = null;
	
	/**
	 * Parameters for NetworkRequest, rebuilt in onClick before each execution; the task reads this
	 * field, not a copy.
	 */
	private List<NameValuePair> nameValuePairs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buynewscreen);
		
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);		
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Buy New Car</font>"));	
		
		vehicleIdList = new ArrayList<String>();
		// The intent must carry a "url" extra; without one, lastIndexOf is called on null and
		// throws.
		String urlfull = getIntent().getExtras().getString("url");
		int index = urlfull.lastIndexOf('/');
		finalurl = urlfull.substring(index+1, urlfull.length());
		finalurl=finalurl.replaceAll("%20", " ");
		Log.d(Constants.TAG, "final url  "+finalurl);
		dialog = new CustomDialog(this);
		dialog.setCancelable(true);
		mSpCarList = (Spinner) findViewById(R.id.select_car_list);
		mSpLocList = (Spinner) findViewById(R.id.service_loc_buynew);
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		Cursor cursor = null;
		// Column positions follow this array: index 2 is mobile, 6 is city and 7 is state.
		cursor = m_dbManager.getValues("profile", new String []{"name", "email", "mobile", "phone", "phoneos", "devicetoken", "city", "state", "dob", "gender", "address", "pin"}, null, null, null, null);
		Log.d("Testing" , "cursor length "+cursor.getCount());
		// Only the first profile row is used; with no rows, the mobile number, city and state all
		// stay null and are sent that way later.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			mStrMobNo = cursor.getString(2);
			city = cursor.getString(6);
			state = cursor.getString(7);
		}
		cursor.close();
		m_dbManager.close();
		// The task's onPostExecute runs on the main thread after onCreate returns, so the WebView
		// and the spinner listener below are in place before the car adapter is installed.
		GetCarNames();
		uStatic = "http://www.vehicleshop.example/buynew/";
		uExt = ".html";
		mWebViewCar = (WebView) findViewById(R.id.carwebview);
		mBtnImIntrest = (Button) findViewById(R.id.BtnImintBuynew);
		mBtnImIntrest.setOnClickListener(this);		
		mWebViewCar.getSettings().setJavaScriptEnabled(true);
		mWebViewCar.getSettings().setDomStorageEnabled(true);
		mSpCarList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int carPostion = mSpCarList.getSelectedItemPosition();
				String carname = mSpCarList.getSelectedItem().toString();
				// The page path is built from the display name, e.g. "Swift" gives
				// ".../buynew/Swift/index.html"; spaces in the name are not encoded here.
				url = "http://vehicleshop.example/buynew/"+carname+"/index.html";
				Log.d("Testing", "Url for Buy New Screen:::::   "+url);
				// The progress dialog is shown for the page load and closed in onPageFinished.
				dialog.show();
				mWebViewCar.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String strurl) {
						view.loadUrl(url);// Actual URL(url) is in strurl
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// The same dialog may already have been closed by a task's stopProgress,
						// so it is dismissed only while still showing.
						if (dialog.isShowing())
							dialog.dismiss();
					}
				});

				mWebViewCar.loadUrl(url);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar up arrow closes this screen instead of navigating to a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
		super.onStart();
		
	}
	
	private void GetCarNames() {
		// Without a connection, no car list is loaded, and the location list never loads either,
		// because that request is started only from GetCars.onPostExecute.
		if(Constants.checkInternetAvailable(this))
			new GetCars().execute(Constants.GET_CAR);
		else {
			displayAlertDialog("Please check your network connection");
		}
	}

	private void locSelection() {
		Log.d(Constants.TAG, "inside loc selection");
		locBuynew = new ArrayList<NameValuePair>();
		// City comes from the profile row and is null when the profile is empty.
		locBuynew.add(new BasicNameValuePair("city", city));
		if(Constants.checkInternetAvailable(this))
			new GetLocation().execute(Constants.BUY_NEW_LOCATION);
		else {
			displayAlertDialog("Please check your network connection");
		}
	}

	class GetLocation extends AsyncTask<String, Integer, String> {
		String result = null;
		JSONArray jsnArrVeh = null;
		List<String> LocPreown = new ArrayList<String>();
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			NetworkActivity nwActivity = new NetworkActivity(locBuynew);
			try {
				JSONObject jsonResult = nwActivity
						.getJSONFromUrl(Constants.BUY_NEW_LOCATION);
				if (jsonResult != null) {

					jsnArrVeh = jsonResult.getJSONArray("location_bn");
					if (jsnArrVeh.length() > 0) {
						for (int i = 0; i < jsnArrVeh.length(); i++) {
							JSONObject item = jsnArrVeh.getJSONObject(i);
							String locationname = item.getString("location_name");
							LocPreown.add(locationname);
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
			// Builds the adapter from whatever was collected; after a failure the spinner is
			// empty, and onClick then reports that a selection is missing.
			stopProgress();
			locationAdapter = new ArrayAdapter<String>(BuyNewScreen.this,
					R.layout.spinner_item, LocPreown);
			locationAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpLocList.setAdapter(locationAdapter);
		}

	}
	
	class GetCars extends AsyncTask<String, Integer, String> {
		String result = null;

		List<String> vehicleList = new ArrayList<String>();
		/**
		 * Empty parameter list: the car request sends no fields.
		 */
		private List<NameValuePair> carName = new ArrayList<NameValuePair>();
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			NetworkActivity nwActivity = new NetworkActivity(carName);

			try {
				JSONObject jsonResult = nwActivity
						.getJSONFromUrl(Constants.GET_CAR);
				if (jsonResult != null) {
					// The "vechicle" key and field names are read exactly as spelled; a missing
					// key throws inside the try and leaves the list as filled so far.
					JSONArray jsnArrVeh = jsonResult.getJSONArray("vechicle");
					vehicleList.clear();
					if (jsnArrVeh.length() > 0) {
						for (int i = 0; i < jsnArrVeh.length(); i++) {
							JSONObject item = jsnArrVeh.getJSONObject(i);
							String carname = item.getString("vechicle_name");
							String carid = item.getString("vechicle_id");
							vehicleList.add(carname);

							vehicleIdList.add(carid);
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
			carAdapter = new ArrayAdapter<String>(BuyNewScreen.this,
					R.layout.spinner_item, vehicleList);
			carAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			// Installing the adapter triggers a selection, so the listener in onCreate loads the
			// first car's page.
			mSpCarList.setAdapter(carAdapter);
			if(!finalurl.equals(null))
			{
			  // Looks up the car named in the launching URL; a name that is not in the list gives
			  // position -1.
			  int spinnerPostion = carAdapter.getPosition(finalurl);
			  Log.d(Constants.TAG, "position"+spinnerPostion);
			  mSpCarList.setSelection(spinnerPostion);
           
			}
			// Locations are requested only after the cars arrive, so the two tasks never use the
			// shared progress dialog at the same time.
			locSelection();
		}

	}
	
	private void applyRotation(int position, float start, float end) {
		// Pivot point of the rotation
		final float centerX = mContainer.getWidth() / 7.0f;
		final float centerY = mContainer.getHeight() / 7.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(50);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position, mContainer));

		mContainer.startAnimation(rotation);
	}
	
	@Override
	public void onClick(View view) {
		if(view == mBtnImIntrest)
		{
			// getSelectedItem returns null on an empty spinner, e.g. no locations for the city.
			if(mSpLocList.getSelectedItem() == null || mSpCarList.getSelectedItem() == null)
			{
				displayAlertDialog("Please select car and location");
				return;
			}
			nameValuePairs = new ArrayList<NameValuePair>();
			// The profile mobile number serves as the user id, alongside the profile state and
			// city.
			nameValuePairs.add(new BasicNameValuePair("user_id", mStrMobNo));
			nameValuePairs.add(new BasicNameValuePair("state", state));
			nameValuePairs.add(new BasicNameValuePair("city", city));
			nameValuePairs.add(new BasicNameValuePair("location", mSpLocList.getSelectedItem().toString()));
			nameValuePairs.add(new BasicNameValuePair("model", mSpCarList.getSelectedItem().toString()));
			 if(Constants.checkInternetAvailable(this))
	     		  new NetworkRequest().execute(Constants.BUY_NEW);
	     	  else
	     	  {
	     		  displayAlertDialog("Please check your network connection");
	     	  }
		}
	}
	
	class NetworkRequest extends AsyncTask<String, Integer, String> {
		String result = null;
		int id = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			NetworkActivity nwActivity = new NetworkActivity(nameValuePairs);
			try {
				// An exception leaves result null, which onPostExecute treats as a failed request.
				result = nwActivity.getStringResponse(Constants.BUY_NEW);
				
			} catch (Exception e) {
				
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			// Only a non-empty reply is shown and closes the screen. A null or empty reply leaves
			// the user here with the network message.
			if(result != null && result.length() > 0)
			{
				displayAlertDialog(result);
				// The dialog is owned by this activity, so the screen closes only once its OK is
				// pressed.
				Constants.m_aldAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			}
			else
			{
				// The same message covers both a missing connection and a failed or empty server
				// reply.
				displayAlertDialog("Please check your network connection");
			}
		}

	}
	
	/**
	 * Shows the one progress dialog shared by the tasks and the WebView loads.
	 */
	public void startProgress()
	{
		dialog.show();
	}
	/**
	 * Called by each task's onPostExecute whether or not its request succeeded.
	 */
	public void stopProgress()
	{
		dialog.dismiss();
	}
	
	/**
	 * Builds a non-cancelable alert whose only way out is OK, and stores it in
	 * Constants.m_aldAlert so callers can attach listeners after it is shown.
	 */
	public void displayAlertDialog(String message)
	{
		 try {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage(message)
	                   .setCancelable(false)
	                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface dialog, int id) {
	                            // Cancelling also dismisses the dialog, which fires any dismiss
	                            // listener, such as the one that finishes this screen.
	                            dialog.cancel();
	                       }
	                   });
	            Constants.m_aldAlert = builder.create();
	            Constants.m_aldAlert.show();
	        } catch(Exception e) {
	            e.printStackTrace();
	        }
	}

}
