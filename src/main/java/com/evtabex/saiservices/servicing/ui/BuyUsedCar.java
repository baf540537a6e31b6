/*
 * Shows a form for registering interest in a pre-owned car, with a budget range slider, a location
 * spinner, a car model spinner and the profile's state and city. On creation it reads mobile
 * number, city and state from the local profile table, then loads the lists in sequence:
 * GetLocation fills the location spinner and its onPostExecute starts GetCars, which fills the
 * model spinner. The interest button gathers the selections and budget texts into nameValuePair,
 * and SubmitPreOwnInt posts them and shows the reply in an alert. Editing the state opens
 * EditStateCity for a result, after which the location spinner is reloaded through
 * AsyncGetLocation. All three inner tasks share one progress dialog and read request parameters
 * from fields set before they start.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsyncGetLocation;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;
import com.evtabex.saiservices.servicing.util.RangeSeekBar;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BuyUsedCar extends Fragment implements View.OnClickListener {
	/**
	 * One progress dialog shared by every task: each shows it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	private CustomDialog dialog;

	private TextView mTvLeftBudget = null;
	private TextView mRightBudget = null;
	private Spinner mSpLocList = null;
	ArrayAdapter<String> locationAdapter = null;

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

	ArrayAdapter<String> modelAdapter = null;
	private Spinner mSpCarModel = null;
	private Button mBtnImInterest = null;
	private TextView mTvStateCity = null;

	/**
	 * Rebuilt on each interest click and read by SubmitPreOwnInt on its background thread.
	 */
	ArrayList<NameValuePair> nameValuePair = null;
	List<NameValuePair> nameImages = null;
	/**
	 * Set by locSelection just before GetLocation starts, and read by that task in the background.
	 */
	List<NameValuePair> locPreOwn = null;
	ArrayList<String> alImages = null;
	private DatabaseManager m_dbManager = null;
	/**
	 * Mobile column of the profile row, sent as user_id; stays null when the profile table has no
	 * rows.
	 */
	String mStrMobNo = null;
	private String city = null;
	String state = null;
	private Button mBtnStateEdit = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.preowned, container, false);

		// Created before locSelection so the first task's startProgress has a dialog to show.
		dialog = new CustomDialog(getActivity());

		mBtnStateEdit = (Button) rootView
				.findViewById(R.id.edit_state_preown_btn);
		mBtnStateEdit.setOnClickListener(this);

		List<String> carlist = new ArrayList<String>();

		for (int i = 0; i < Constants.ModelList.length; i++) {
			carlist.add(Constants.ModelList[i]);
		}

		// ///////init objects////////////
		mSpCarModel = (Spinner) rootView.findViewById(R.id.carmodel_spinner_preown);
		mTvLeftBudget = (TextView) rootView.findViewById(R.id.left_budget);
		mRightBudget = (TextView) rootView.findViewById(R.id.right_budget);
		mSpLocList = (Spinner) rootView.findViewById(R.id.preown_loc);
		mBtnImInterest = (Button) rootView.findViewById(R.id.BtnImIntPreown);
		mTvStateCity = (TextView) rootView.findViewById(R.id.state_city_preown);

		mBtnImInterest.setOnClickListener(this);

		// Budget range runs from 1.0 to 10.0, in the unit the listener appends.
		final RangeSeekBar<Double> seekBar = new RangeSeekBar<Double>(1.0, 10.0,
				getActivity());
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Double minValue, Double maxValue) {
				// For example a minimum of 3.456 becomes "3.46 Lacs"; these texts, suffix
				// included, are what onClick sends as min_budget and max_budget.
				mTvLeftBudget.setText(String.format("%.2f", minValue) + " Lacs");
				mRightBudget.setText(String.format("%.2f", maxValue) + " Lacs");
				Log.d("Testing", "User selected new range values: MIN="
						+ minValue + ", MAX=" + maxValue);

			}

		});

		ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.login_table);
		// The slider is built in code, so it is added to the login_table container rather than
		// inflated from the layout.
		layout.addView(seekBar);

		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		// Indices read below follow this projection order: 2 is mobile, 6 is city, 7 is state.
		Cursor cursor = m_dbManager
				.getValues("profile", new String[] { "name", "email", "mobile",
						"phone", "phoneos", "devicetoken", "city", "state",
						"dob", "gender", "address", "pin" }, null, null, null,
						null);
		// With no profile row, mStrMobNo, city and state stay null and locSelection sends null
		// state and city.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			mStrMobNo = cursor.getString(2);
			city = cursor.getString(6);
			state = cursor.getString(7);
			mTvStateCity.setText(state + "-" + city);
		}
		cursor.close();
		// The manager is kept as a field and reopened in onActivityResult.
		m_dbManager.close();

		// Starts the load chain: locations first, then car models.
		locSelection();

		return rootView;

	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity, comparing against the stored view references.
		if (v == mBtnImInterest) {
			// Information sent to the server for the pre-owned car interest
			if (mSpCarModel.getSelectedItem() == null || mSpLocList.getSelectedItem() == null) {
				displayAlertDialog("Please select car model and location");
				return;
			}
			String strCarModel = mSpCarModel.getSelectedItem().toString();
			String strLocation = mSpLocList.getSelectedItem().toString();
			String strMinBudget = mTvLeftBudget.getText().toString();
			String strMaxBudget = mRightBudget.getText().toString();

			// A fresh list each click, holding user_id, model, max_budget, min_budget and
			// location.
			nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_id", mStrMobNo));
			nameValuePair.add(new BasicNameValuePair("model", strCarModel));
			nameValuePair.add(new BasicNameValuePair("max_budget",
					strMaxBudget));
			nameValuePair
					.add(new BasicNameValuePair("min_budget", strMinBudget));
			nameValuePair.add(new BasicNameValuePair("location", strLocation));
			if (Constants.checkInternetAvailable(getActivity())) {
				Log.d("Testing", "network available:::  ");
				// SubmitPreOwnInt reads Constants.PRE_OWN itself rather than this parameter.
				new SubmitPreOwnInt()
						.execute(new String[] { Constants.PRE_OWN });
			} else {
				displayAlertDialog("Please check your network connection");
			}

		} else if (v == mBtnStateEdit) {
			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(),
					EditStateCity.class);
			// onActivityResult branches only on resultCode, not on this request code 20.
			startActivityForResult(intent, 20);

		}
	}

	// Loads the locations for the profile's state and city
	private void locSelection() {

		// Replaced on each call so GetLocation reads the current state and city.
		locPreOwn = new ArrayList<NameValuePair>();
		locPreOwn.add(new BasicNameValuePair("state_name", state));
		locPreOwn.add(new BasicNameValuePair("city_name", city));
		if (Constants.checkInternetAvailable(getActivity())) {
			Log.d("Testing", "network available:::  ");
			// GetLocation's onPostExecute calls GetCarNames, so models load only after locations.
			new GetLocation().execute(new String[] { Constants.GET_LOC_BASED_ON_CITY });
		} else {
			displayAlertDialog("Please check your network connection");
		}

	}

	/**
	 * Handling Result after Editing state/City
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit only logs; label and spinner keep their values.
		if (resultCode == Activity.RESULT_CANCELED) {
			Log.d("Testing", "Result Cancel  ");
		} else if (resultCode == Activity.RESULT_OK) {

			// Constants.ischeck picks the source of the new city: true re-reads the profile table,
			// false takes Constants.strCity and Constants.strState.
			if (Constants.ischeck) {
				m_dbManager.open();
				Cursor cursor = m_dbManager.getValues("profile", new String[] {
						"name", "email", "mobile", "phone", "phoneos",
						"devicetoken", "city", "state", "dob", "gender",
						"address", "pin" }, null, null, null, null);
				Log.d("Testing", "cursor length " + cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Updates the city field, which the request below sends.
					city = cursor.getString(6);
					// This state is a local variable used for the label, so the state field keeps
					// the value loaded in onCreateView.
					String state = cursor.getString(7);
					mTvStateCity.setText(state + "-" + city);
				}
				cursor.close();
				m_dbManager.close();
				// Update the location spinner with the new city
				UserDetailBO user = new UserDetailBO();
				user.setLocation(city);
				if (Constants.checkInternetAvailable(getActivity())) {
					new AsyncGetLocation(getActivity().getApplicationContext(),
							getActivity(), mSpLocList).execute(new UserDetailBO[] { user });
				} else {
					displayAlertDialog("Please check your network connection");
				}

			} else {
				// Values set by the edit screen in Constants are used directly, without touching
				// the database.
				UserDetailBO user = new UserDetailBO();
				user.setLocation(Constants.strCity);
				mTvStateCity.setText(Constants.strState + "-"
						+ Constants.strCity);
				if (Constants.checkInternetAvailable(getActivity())) {
					new AsyncGetLocation(getActivity().getApplicationContext(),
							getActivity(), mSpLocList).execute(new UserDetailBO[] { user });
				} else {
					displayAlertDialog("Please check your network connection");
				}

			}
		}
	}

	// ///////////ASYNC TASK TO LOAD CAR NAMES........
	private void GetCarNames() {
		// Checks the network before starting, so no progress dialog appears when offline.
		if (Constants.checkInternetAvailable(getActivity())) {
			new GetCars().execute(new String[]{Constants.GET_ADD_NEW_CARLIST});
		} else {
			displayAlertDialog("Please check your network connection");
		}
	}

	// ////////////SHOW and HIDE PROGRESS DIALOG
	public void startProgress() {
		dialog.show();
	}

	public void stopProgress() {
		dialog.dismiss();
	}

	/**
	 * The built dialog is stored in Constants.m_aldAlert, replacing any earlier reference; any
	 * exception while building or showing is printed rather than thrown to the caller.
	 */
	public void displayAlertDialog(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancelling just closes the alert; nothing else reacts to the
									// OK button.
									dialog.cancel();
								}
							});
			Constants.m_aldAlert = builder.create();
			Constants.m_aldAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ///////////CLASS THAT RETRIVES ARRAY OF DATA FROM SERVER TO LOAD
	// MODELS....
	class GetCars extends AsyncTask<String, Integer, String> {
		/**
		 * result is never assigned, so onPostExecute gets null; the names reach the UI through
		 * vehicleList instead.
		 */
		String result = null;
		ArrayList<String> vehicleList = new ArrayList<String>();

		private List<NameValuePair> carName = new ArrayList<NameValuePair>();
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			// carName stays empty, so the request carries no parameters.
			NetworkActivity nwActivity = new NetworkActivity(carName);
			try {
				JSONObject jsonResult = nwActivity
						.getJSONFromUrl(Constants.GET_ADD_NEW_CARLIST);

				if (jsonResult != null) {
					// The reply must hold the array under "vechicle", each element with a
					// "vechicle_name" string.
					JSONArray jsnArrVeh = jsonResult
							.getJSONArray("vechicle");
					// Emptied before filling so only this response's names remain.
					vehicleList.clear(); // If Exists Clear
					if (jsnArrVeh.length() > 0) {
						// A missing key or malformed element ends in the empty catch, leaving the
						// names added before the failure, possibly none.
						for (int i = 0; i < jsnArrVeh.length(); i++) {
							String carname = jsnArrVeh.getJSONObject(i)
									.getString("vechicle_name");

							vehicleList.add(carname);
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
			// The dialog is dismissed first; views are touched only while the fragment is still
			// attached.
			if (getActivity() == null) {
				return;
			}
			// The adapter wraps vehicleList itself, in server order.
			modelAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_item, vehicleList);
			modelAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpCarModel.setAdapter(modelAdapter);
		}

	}

	
	//////// Class That Retrives Location Names Based on City 
	class GetLocation extends AsyncTask<String, Integer, String> {
		String result = null;
		JSONArray jsnArrVeh = null;
		/**
		 * Names accumulate here in server order; a new task instance starts with an empty list.
		 */
		List<String> LocPreown = new ArrayList<String>();
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			// locPreOwn must already hold state_name and city_name, which locSelection sets before
			// execute.
			NetworkActivity nwActivity = new NetworkActivity(locPreOwn);
			try {
				JSONObject jsonResult = nwActivity
						.getJSONFromUrl(Constants.GET_LOC_BASED_ON_CITY);
				Log.d("Testing", "json object:::in MyProfile get vehicle  "
						+ jsonResult);
				if (jsonResult != null) {
					// Expects the array under "location", each element with a "location_name"
					// string.
					jsnArrVeh = jsonResult.getJSONArray("location");
					if (jsnArrVeh.length() > 0) {
						for (int i = 0; i < jsnArrVeh.length(); i++) {
							String locationname = jsnArrVeh.getJSONObject(i)
									.getString("location_name");
							LocPreown.add(locationname);
						}
					}
				}
			} catch (Exception e) {
				// On failure the error is logged and whatever locations were parsed are still
				// shown.
				Log.d("Testing",
						"json object:::in Buyusedcar json Exception  "
								+ e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			if (getActivity() == null) {
				return;
			}
			// Built with the application context rather than the activity.
			locationAdapter = new ArrayAdapter<String>(getActivity()
					.getApplicationContext(), R.layout.spinner_item, LocPreown);
			locationAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpLocList.setAdapter(locationAdapter);

			// Model loading is chained here, so its progress dialog follows the location one.
			GetCarNames();

		}
	}
	/**
	 * Posts the filled interest form to the pre-owned endpoint and shows whatever text the server
	 * returns; an empty or null response shows the network message.
	 */
	class SubmitPreOwnInt extends AsyncTask<String, Integer, String> {
		ArrayAdapter<String> vehAdapter = null;
		String result = null;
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
			// Uses whichever nameValuePair list the latest onClick built, read when the background
			// work runs.
			NetworkActivity nwActivity = new NetworkActivity(nameValuePair);
			try {
					// The raw response text is kept as-is and becomes the alert message.
					result = nwActivity
							.getStringResponse(Constants.PRE_OWN);
			
			} catch (Exception e) {
				Log.d("Testing",
						"json object:::in MyProfile json Exception  "
								+ e.getMessage());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			// result stays null when the request threw, because it starts null and is only set on
			// success.
			if (result!=null && result.length()>0) {
				  displayAlertDialog(result);
			} else {
				displayAlertDialog("Please check your network connection");
			}
		}
	}

}
