/*
 * Collects an extended-warranty request (vehicle, location and extension period, each chosen from
 * a spinner) and posts it to the server. onCreate fills the period spinner from
 * Constants.ExtendYear and the vehicle spinner from stored vehicle rows. It fills the location
 * spinner from the stored location table or, when that table is empty, through AsyncGetLocation,
 * and reads the mobile number from the profile row. The interest button sends four fields through
 * ExtendedWarrantySubmission, which shows the shared CustomDialog while it runs and toasts the
 * reply; the terms button opens TermsConditionScreen.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsyncGetLocation;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ExtendWarrantyScreen extends Activity implements View.OnClickListener {
	Spinner mSpCarModel = null;
	Spinner mSpLocation = null;
	Spinner mSpExtendedYr = null;
	ArrayAdapter<String> extendYrAdapter = null;
	ArrayAdapter<String> extendCarAdapter = null;
	ViewGroup mContainer;
	Button mBtnImInt = null;
	Button mBtnTermsCond = null;
	private List<NameValuePair> nameValuePairs = null;
	/**
	 * Form fields for the submission; onClick builds a new list on each send, and the task reads
	 * this field in doInBackground.
	 */
	private List<NameValuePair> ExtWarrantyValuePairs = null;
	private ProgressDialog progressbar = null;
	private DatabaseManager m_dbManager;
	/**
	 * Vehicle numbers shown in the car spinner, one per row of the vehicle table.
	 */
	private ArrayList<String> arrcurval;
	private String city = null;
	private ActionBar actionBar;
	private CustomDialog dialog;
	/**
	 * Mobile number from the first profile row, sent as user_id; it is set only when the profile
	 * table has a row.
	 */
	String mStrMobNo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extendedwarranty);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html
				.fromHtml("<font color=\"#FFFFFF\">Sai Extended Warranty</font>"));
		progressbar = new ProgressDialog(this);
		progressbar.setCancelable(false);
		dialog = new CustomDialog(this);
		mSpCarModel = (Spinner) findViewById(R.id.car_extendedwar);
		mSpLocation = (Spinner) findViewById(R.id.location_extendedwar);
		mSpExtendedYr = (Spinner) findViewById(R.id.sp_extend_yr);
		extendYrAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Constants.ExtendYear);
		extendYrAdapter
		.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpExtendedYr.setAdapter(extendYrAdapter);

		// The DatabaseManager is opened and closed around each query below, so every later read
		// begins with a fresh open.
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		Cursor cursor1 = m_dbManager.getValues("vehicle", new String[] {
				"vehno", "model", "variant", "color", "dop",
				"insurancecomp", "insuranceexpdt", "fueltype", "vinnum",
				"amcmcp", "amcmcpid", "amcmcpst", "amcmcpen",
				"amcmcpendkms", "ewstartdate", "ewperiod" }, null, null,
				null, null);
		Log.d("Testing", "vehdetails cursor length " + cursor1.getCount());
		arrcurval = new ArrayList<String>();
		if (cursor1.getCount() > 0)
			if (cursor1.moveToFirst())
				do {
					Log.d("Testing",
							"vehdetails cursor string " + cursor1.getString(1));
					// Column 0 is vehno, so the spinner lists vehicle numbers while the log prints
					// column 1, model; this vehicle number is what gets sent as car_model.
					arrcurval.add(cursor1.getString(0));

				} while (cursor1.moveToNext());
				// Only the do-while belongs to the two ifs, so the cursor is closed and the car
				// adapter is set even when the vehicle table is empty, which gives an empty
				// spinner.
				cursor1.close();
				m_dbManager.close();
				extendCarAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, arrcurval);
				extendCarAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				mSpCarModel.setAdapter(extendCarAdapter);

				m_dbManager.open();
				Cursor cursor = m_dbManager.getValues("profile", new String[] {
						"name", "email", "mobile", "phone", "phoneos",
						"devicetoken", "city", "state", "dob", "gender",
						"address", "pin" }, null, null, null, null);
				Log.d("Testing", "cursor length " + cursor.getCount());
				if (cursor.getCount() > 0) {
					// Only the first profile row is read; columns 2 and 6 are mobile and city, in
					// the order of the column list above.
					cursor.moveToFirst();
					mStrMobNo = cursor.getString(2);
					city = cursor.getString(6);
					String strState = cursor.getString(7);
				}
				cursor.close();
				m_dbManager.close();
				// Carries the profile city to AsyncGetLocation, which also receives the location
				// spinner.
				UserDetailBO user = new UserDetailBO();
				user.setLocation(city);
				m_dbManager.open();
				// Counts the rows of the location table to choose between the stored list and a
				// network fetch.
				long locationCount = m_dbManager.getCount("location",
						"select * from location");
				if (locationCount > 0) {// if true locations are alredy in db so populate
					// respective adapter
					Log.d("Testing", "n is more than 1");
					Cursor cur1 = m_dbManager.getValues("location", new String[] {
							"_id", "name" }, null, null, null, null);
					ArrayList<String> arrcurLoc = new ArrayList<String>();
					if (cur1.getCount() > 0)
						if (cur1.moveToFirst())
							do {
								Log.d("Testing",
										"loc cursor string " + cur1.getString(1));
								// Column 1 is name, so the spinner shows location names.
								arrcurLoc.add(cur1.getString(1));

							} while (cur1.moveToNext());
							// As with the vehicle cursor, these lines run after the loop whatever
							// the row count.
							cur1.close();
							m_dbManager.close();
							ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, arrcurLoc);
							Log.d("Testing", "loc list assigned  ");
							adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
							mSpLocation.setAdapter(adapter1);

				} else {// *** if there are no locaitons in db so populate from
					// network

					if (Constants.checkInternetAvailable(this)) {
						// The location spinner stays empty until this task fills it, so a submit
						// tap before then gets the selection alert in onClick.
						new AsyncGetLocation(getApplicationContext(), this, mSpLocation)
						.execute(user);
					} else {
						displayAlertDialog("Please check your network connection");
					}
				}

				nameValuePairs = new ArrayList<NameValuePair>();
				ExtWarrantyValuePairs = new ArrayList<NameValuePair>();
				// Both buttons use this activity as their listener; onClick tells them apart by
				// comparing references.
				mBtnImInt = (Button) findViewById(R.id.ButtonIamInt);
				mBtnImInt.setOnClickListener(this);
				mBtnTermsCond = (Button) findViewById(R.id.ButtonTerms);
				mBtnTermsCond.setOnClickListener(this);
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Up only finishes the screen; unlike Back in the edit screen, no result code is set
			// here.
			ExtendWarrantyScreen.this.finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}


	@Override
	protected void onStart() {
		// Sets the enter and exit animations before the activity becomes visible.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

	@Override
	public void onClick(View v) {

		if (v == mBtnImInt) {
			// An empty spinner (no vehicles, or locations not yet loaded) has no selected item.
			if (mSpCarModel.getSelectedItem() == null || mSpLocation.getSelectedItem() == null) {
				displayAlertDialog("Please select vehicle and location");
				return;
			}
			if (Constants.checkInternetAvailable(this)) {
				// A new list for each tap, so a second submit sends one set of fields and a
				// running task keeps its own.
				ExtWarrantyValuePairs = new ArrayList<NameValuePair>();
				ExtWarrantyValuePairs.add(new BasicNameValuePair("user_id", mStrMobNo));
				ExtWarrantyValuePairs.add(new BasicNameValuePair("car_model", mSpCarModel.getSelectedItem().toString()));
				ExtWarrantyValuePairs.add(new BasicNameValuePair("location", mSpLocation.getSelectedItem().toString()));
				// The period comes from the Constants.ExtendYear list given to this spinner in
				// onCreate.
				ExtWarrantyValuePairs.add(new BasicNameValuePair("extended_year", mSpExtendedYr.getSelectedItem().toString()));	
				new ExtendedWarrantySubmission().execute(new String[]{Constants.EXTENDED_WARRANTY_SUBMISSION});
			} else {
				// Offline taps get a toast here, while offline loading in onCreate shows the alert
				// dialog.
				Toast.makeText(this, "Please check your network connection", Toast.LENGTH_LONG).show();
			}
		}else if(v == mBtnTermsCond){
			// Opens the terms screen on top of this one without finishing it.
			Intent intent = new Intent();
			intent.setClass(ExtendWarrantyScreen.this,TermsConditionScreen.class);
			startActivity(intent);
		}

	}





	public void startProgress() {

		dialog.show();
	}

	public void stopProgress() {
		dialog.dismiss();
	}


	/**
	 * Builds a non-cancelable alert whose OK button only closes it, and keeps it in the shared
	 * Constants.m_aldAlert field, replacing any earlier one. Any exception while building or
	 * showing it is printed and ignored.
	 */
	public void displayAlertDialog(String message){
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			Constants.m_aldAlert = builder.create();
			Constants.m_aldAlert.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/*
	 * AsyncTask progress on background
	 */
	class ExtendedWarrantySubmission extends AsyncTask<String, Integer, String> {
		/**
		 * Holds the raw response text from the submission; it is returned as-is and not parsed as
		 * JSON.
		 */
		String result = null;
		List<String> warrantyList = new ArrayList<String>();
		ArrayAdapter<String> vehAdapter = null;
		String strWithin30 = null;
		String strWithin365=null;
		String strWithin730 = null;

		JSONArray jsnWarranty = null;
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			// Posts the current ExtWarrantyValuePairs to Constants.EXTENDED_WARRANTY_SUBMISSION.
			NetworkActivity nwActivity = new NetworkActivity(ExtWarrantyValuePairs);
			try {
				// Any network failure is swallowed, leaving result null; onPostExecute then shows
				// the network message.
				result = nwActivity.getStringResponse(Constants.EXTENDED_WARRANTY_SUBMISSION);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before either toast, so it closes whether or not a
			// reply arrived.
			stopProgress();
			// The raw server response is shown as the toast text; a null or empty reply shows
			// the network message.
			if(result!=null && result.length()>0){
				Toast.makeText(ExtendWarrantyScreen.this, result, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ExtendWarrantyScreen.this, "Please check your network connection", Toast.LENGTH_LONG).show();
			}
		}
	}
}
