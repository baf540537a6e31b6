/*
 * Lets the user pick a new state and city from two spinners filled by the server. onCreate starts
 * GetState, which loads state names into the shared Constants.stateList and shows them in the
 * state spinner. Each state selection then calls citySelection, whose GetCity task refills arrcity
 * and rebuilds the city spinner. Both tasks use one CustomDialog as a progress indicator through
 * startProgress and stopProgress. Saving writes the pair either into the profile table or into
 * Constants.strState and Constants.strCity, depending on the checkbox, and finishes with
 * RESULT_OK; Home and Back finish with RESULT_CANCELED.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class EditStateCity extends Activity implements View.OnClickListener {
	/**
	 * Rebuilt by GetState.onPostExecute over Constants.stateList, so the state spinner reads
	 * straight from that shared list.
	 */
	ArrayAdapter<String> editStateAdapter = null;
	ArrayAdapter<String> editCityAdapter = null;
	private Spinner mSpEditState = null;
	private Spinner mSpEditCity = null;
	/**
	 * Request fields for the next GetState or GetCity task; each is a fresh list built just before
	 * its task starts, and the task reads it on the worker thread.
	 */
	private ArrayList<NameValuePair> nameState = null;
	private ArrayList<NameValuePair> nameCity  = null;
	/**
	 * Backing list of the city adapter; each GetCity result empties and refills it in place rather
	 * than replacing it.
	 */
	private ArrayList<String> arrcity;
	/**
	 * Decides at save time whether the choice goes into the profile table or only into the
	 * Constants fields.
	 */
	private CheckBox mCbpermchng = null;
	private Button mBtnSave = null;
	private ActionBar actionBar;
	private CustomDialog dialog;
	private DatabaseManager m_dbManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editstate);
		actionBar = getActionBar();
		dialog = new CustomDialog(this);
		actionBar.setHomeButtonEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html
				.fromHtml("<font color=\"#FFFFFF\">Edit City</font>"));

		mSpEditState = (Spinner) findViewById(R.id.spinner_state_edit);
		mSpEditCity = (Spinner) findViewById(R.id.spinner_city_edit);
		arrcity = new ArrayList<String>();
		mCbpermchng = (CheckBox) findViewById(R.id.savechk);
		mCbpermchng
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(
					CompoundButton buttonView,
					boolean isChecked) {
				// The checkbox draws its own checked and unchecked images, swapped on every change
				// so its look follows isChecked.
				if(isChecked){
					mCbpermchng.setButtonDrawable(R.drawable.checked);
				} else {
					mCbpermchng.setButtonDrawable(R.drawable.unchecked);
				}
			}
		});
		mBtnSave = (Button) findViewById(R.id.savestatebtn);
		mBtnSave.setOnClickListener(this);
		// The state request starts before the selection listener below is set, which is still in
		// time because GetState.onPostExecute is queued on the UI thread, which is still running
		// onCreate.
		getState();
		m_dbManager = new DatabaseManager();
		// Every state selection, including the first automatic one after the adapter is set,
		// starts a new city request, so quick changes can run several GetCity tasks; each one
		// refills arrcity when it finishes.
		mSpEditState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String edit_state = null;
				edit_state = mSpEditState.getSelectedItem().toString();
				citySelection(edit_state);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}
	/**
	 * Sends list_states=1 to Constants.LIST_STATES; without a connection only the alert is shown,
	 * the state spinner stays empty and saving is refused.
	 */
	private void getState(){
		nameState = new ArrayList<NameValuePair>();
		nameState.add(new BasicNameValuePair("list_states", "1"));
		if (Constants.checkInternetAvailable(this)) {
			new GetState().execute(new String[]{Constants.LIST_STATES});
		} else {
			displayAlertDialog("Please check your network connection");
		}
	}
	/**
	 * Posts the chosen state name under the key state to the same Constants.LIST_STATES address;
	 * the cities array of the reply fills the city spinner.
	 */
	private void citySelection(String edit_state){
		nameCity = new ArrayList<NameValuePair>();
		nameCity.add(new BasicNameValuePair("state", edit_state));
		if (Constants.checkInternetAvailable(this)) {
			new GetCity().execute(new String[]{Constants.LIST_STATES});
		} else {
			displayAlertDialog("Please check your network connection");
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The Up arrow leaves without saving and reports RESULT_CANCELED, the same as Back.
		if (id == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();	
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		// Sets the enter and exit animations before the activity becomes visible.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();

	}
	public void startProgress() {
		dialog.show();
	}
	public void stopProgress() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnSave) {
			// With an empty state or city list (no network, or no cities came back) there is
			// nothing to save.
			if (mSpEditState.getSelectedItem() == null || mSpEditCity.getSelectedItem() == null) {
				displayAlertDialog("Please select city");
				return;
			}
			String newstate = mSpEditState.getSelectedItem().toString();
			String newCity = mSpEditCity.getSelectedItem().toString();
			// The checkbox state goes into the shared Constants.ischeck flag whichever branch runs
			// below.
			Constants.ischeck = mCbpermchng.isChecked();

			if(mCbpermchng.isChecked()) {
				m_dbManager.open();
				String[] details = {
						newCity,newstate};
				// Writes the new city and state into the city and state columns of the profile
				// table, passing a null selection argument.
				m_dbManager.updateValues("profile", new String[] { "city", "state" },
						details, null);
				setResult(RESULT_OK);
				finish();
			}else{
				// In this branch the choice lives only in these static Constants fields, and the
				// stored profile keeps its old values.
				Constants.strState = newstate;
				Constants.strCity = newCity;
				setResult(RESULT_OK);
				finish();
			}


		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	/**
	 * Builds a non-cancelable alert whose OK button only closes it, and keeps it in the shared
	 * Constants.m_aldAlert field, replacing any earlier one. Any exception while building or
	 * showing it is printed and ignored.
	 */
	public void displayAlertDialog(String message) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message).setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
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
	 * Fetches the city names for the state held in nameCity. onPreExecute shows the shared
	 * progress dialog; onPostExecute hides it and swaps in the new list.
	 */
	class GetCity extends AsyncTask<String, Integer, String> {
		ArrayAdapter<String> vehAdapter = null;
		ArrayList<String> cities = new ArrayList<String>();
		String result = null;
		JSONArray jsnArrVeh = null;
		int id = 0;
		String status = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}
		@Override
		protected String doInBackground(String... params) {
			// The cities are collected apart here; arrcity backs the adapter shown on the UI thread
			// and changes only in onPostExecute.
			NetworkActivity nwActivity = new NetworkActivity(nameCity);
			JSONObject jsonResult = nwActivity
					.getJSONFromUrl(Constants.LIST_STATES);
			if (jsonResult != null) {
				try {
					status = jsonResult.getString("status");
					// A non-numeric status throws and is caught below, leaving cities empty; any
					// status other than 1 also leaves it empty.
					int st = Integer.parseInt(status);
					Log.d(Constants.TAG, "status:::  " + st);
					if (st == 1) {
						JSONArray jsnArrState = jsonResult.getJSONArray("cities");
						if (jsnArrState.length() > 0) {
							for (int i = 0; i < jsnArrState.length(); i++) {
								// If an entry lacks city_name, the exception ends the loop but
								// keeps the names already added; for example, a bad third entry
								// leaves the first two cities.
								String cityname = jsnArrState.getJSONObject(i).getString("city_name");
								cities.add(cityname);
							}
						}
					}

				} catch (Exception e) {
				}
			}
			// Always returns null; results are passed only through cities.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			Log.d(Constants.TAG, "post execute getting city ");
			// Clearing first means a failed request, with cities empty, leaves the city spinner
			// empty instead of showing the previous state's cities.
			arrcity.clear();
			arrcity.addAll(cities);
			editCityAdapter = new ArrayAdapter<String>(EditStateCity.this,
					R.layout.spinner_item,arrcity);
			editCityAdapter
			.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			// An empty arrcity gives an empty city spinner, so saving asks for a city until
			// cities load.
			mSpEditCity.setAdapter(editCityAdapter);
		}
	}
	/**
	 * Loads every state: names go into Constants.stateList and ids into Constants.stateIDList,
	 * appended pair by pair in the same order.
	 */
	class GetState extends AsyncTask<String, Integer, String> {
		ArrayAdapter<String> vehAdapter = null;
		String result = null;
		JSONArray jsnArrVeh = null;
		int id = 0;
		String status = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}
		@Override
		protected String doInBackground(String... params) {
			// The name list is emptied before each load so that a repeated request does not append
			// duplicate names to the spinner.
			Constants.stateList.clear();
			NetworkActivity nwActivity = new NetworkActivity(nameState);
			JSONObject jsonResult = nwActivity
					.getJSONFromUrl(Constants.LIST_STATES);
			if (jsonResult != null) {
				try {
					status = jsonResult.getString("status");
					int st = Integer.parseInt(status);
					Log.d(Constants.TAG, "status:::  " + st);
					if (st == 1) {
						JSONArray jsnArrState = jsonResult.getJSONArray("states");
						if (jsnArrState.length() > 0) {
							for (int i = 0; i < jsnArrState.length(); i++) {
								JSONObject item = jsnArrState.getJSONObject(i);
								String stateName = item.getString("state_name");
								String stateID = item.getString("state_id");
								Constants.stateList.add(stateName);
								Constants.stateIDList.add(stateID);
							}
						}
					}

				} catch (Exception e) {
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			Log.d(Constants.TAG, "post execute getting city ");
			// The adapter wraps the shared static list itself rather than a copy.
			editStateAdapter = new ArrayAdapter<String>(EditStateCity.this,
					R.layout.spinner_item,Constants.stateList);
			editStateAdapter
			.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpEditState.setAdapter(editStateAdapter);
		}
	}


}
