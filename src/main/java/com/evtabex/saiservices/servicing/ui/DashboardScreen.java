/*
 * Shows the dashboard's nine image tiles and opens a different screen for each one tapped. On
 * creation it reads the mobile number from the first profile row and, if no GCM registration id is
 * saved in shared preferences, registers with GCM on a background thread. When the network is
 * available it also starts the vehicle-details lookup for that number. A successful registration
 * saves the id and posts it, with the mobile number, through NetworkRequest. NetworkRequest shows
 * a progress dialog while it runs. strmobno, nameValuePairs, regId and dialog are fields shared
 * between these steps.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsyncGetVehicleDetailsByMob;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DashboardScreen extends Fragment implements View.OnClickListener {
	public static final String REG_ID = "regId";

	/**
	 * Request code handed to the Play services error dialog, so the host activity can tell this
	 * resolution result apart from others.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private DatabaseManager m_dbManager = null;
	/**
	 * Null when the profile table has no rows; it is then sent as a null mobile to the vehicle
	 * lookup and as user_id.
	 */
	private String strmobno = null;
	private ImageView mIvService = null, mIvBrkDown = null, mIvNewcar = null,
			mIvUsedCar = null, mIvLoan = null, mIvLearnDrive = null,
			mIvInsurance = null, mIvRtofine = null, mIvNewsoffer = null;
	/**
	 * Created fresh in onCreateView, filled by storeRegIdinServer and read by
	 * NetworkRequest.doInBackground.
	 */
	private List<NameValuePair> nameValuePairs = null;

	GoogleCloudMessaging gcmObj;
	/**
	 * Starts empty so onPostExecute can tell that register never produced an id.
	 */
	String regId = "";
	AsyncTask<Void, Void, String> createRegIdTask;
	/**
	 * Shared by NetworkRequest: created in onPreExecute and cancelled in onPostExecute.
	 */
	CustomDialog dialog=null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dashboardscreen, container,
				false);

		// Initialising all the Views

		mIvService = (ImageView) view.findViewById(R.id.service_dashboard);
		mIvBrkDown = (ImageView) view.findViewById(R.id.breakdown_dashboard);
		mIvNewcar = (ImageView) view.findViewById(R.id.newcar_dashboard);
		mIvUsedCar = (ImageView) view.findViewById(R.id.usecar_dashboard);
		mIvLoan = (ImageView) view.findViewById(R.id.loan_dashboard);
		mIvLearnDrive = (ImageView) view
				.findViewById(R.id.learndrive_dashboard);
		mIvInsurance = (ImageView) view.findViewById(R.id.insurance_dashboard);
		mIvRtofine = (ImageView) view.findViewById(R.id.rtofine_dashboard);
		mIvNewsoffer = (ImageView) view.findViewById(R.id.newsoffer_dashboard);

		// Attaching these Views with onClickListener to handle the Click event

		mIvService.setOnClickListener(this);
		mIvBrkDown.setOnClickListener(this);
		mIvNewcar.setOnClickListener(this);
		mIvUsedCar.setOnClickListener(this);
		mIvLoan.setOnClickListener(this);
		mIvLearnDrive.setOnClickListener(this);
		mIvInsurance.setOnClickListener(this);
		mIvRtofine.setOnClickListener(this);
		mIvNewsoffer.setOnClickListener(this);
		nameValuePairs = new ArrayList<NameValuePair>();
		m_dbManager = new DatabaseManager();

		m_dbManager.open();
		// The projection order matters, because index 2 below is "mobile".
		Cursor cursor1 = m_dbManager.getValues(DatabaseManager.TAB_PROFILE,
				new String[] { "name", "email", "mobile", "phone", "phoneos",
						"devicetoken", "city", "state", "dob", "gender",
						"address", "pin" }, null, null, null, null);

		Log.d("Testing", "cursor length " + cursor1.getCount());
		// Only the first profile row is read.
		if (cursor1.getCount() > 0) {
			cursor1.moveToFirst();
			strmobno = cursor1.getString(2);
		}

		cursor1.close();
		// The connection is static in DatabaseManager, so closing here closes it for every other
		// user until open is called again.
		m_dbManager.close();
		

		UserDetailBO user = new UserDetailBO();
		user.setMobile(strmobno);
		// The empty default means registration runs whenever nothing is stored under "gcmregid",
		// the key registerInBackground writes.
		String regid = Constants.m_spSai.getString("gcmregid", "");
		if (TextUtils.isEmpty(regid)) {
			// Check device for Play Services APK
			if (checkPlayServices()) {
				registerInBackground();
			}
		}
		// The vehicle lookup does not wait for GCM registration; both AsyncTasks can run at the
		// same time.
		if (Constants.checkInternetAvailable(getActivity())) {
			new AsyncGetVehicleDetailsByMob(getActivity()
					.getApplicationContext(), getActivity())
					.execute(new UserDetailBO[] { user });
		} else {
			displayAlertDialog("Please check your network connection");

		}
		return view;
	}

	/*
	 * Handling the click event of the views
	 */

	public void onClick(View v) {

		Intent intent = new Intent();
		// When "update" is true the service screen opens only if "isveh" is also true, otherwise
		// an alert shows; when "update" is false or unset it opens directly.
		if (v == mIvService) {
			if (Constants.m_spSai.getBoolean("update", false)) {
				if (Constants.m_spSai.getBoolean("isveh", false)) {
					intent.setClass(getActivity(), ServiceActivity.class);
					startActivity(intent);
				}
				else{
					displayAlertDialog(getString(R.string.not_full_privilege));
				}
			} else {
				intent.setClass(getActivity(), ServiceActivity.class);
				startActivity(intent);
			}

		} else if (v == mIvBrkDown) {
			intent.setClass(getActivity(), SOSScreen.class);
			startActivity(intent);
		} else if (v == mIvNewcar) {
			intent.setClass(getActivity(), NewCarScreen.class);
			startActivity(intent);
		} else if (v == mIvUsedCar) {
			// The used-car tile opens NexaScreen and the insurance tile opens UsedCarActivity, as
			// the code below sets.
			intent.setClass(getActivity(), NexaScreen.class);
			startActivity(intent);
		} else if (v == mIvLoan) {
			intent.setClass(getActivity(), LoanActivity.class);
			startActivity(intent);
		} else if (v == mIvLearnDrive) {
			intent.setClass(getActivity(), LearnDriveScreen.class);
			startActivity(intent);
		} else if (v == mIvInsurance) {

			intent.setClass(getActivity(), UsedCarActivity.class);
			startActivity(intent);

		} else if (v == mIvRtofine) {
			intent.setClass(getActivity(), RTOFineScreen.class);
			startActivity(intent);
		} else if (v == mIvNewsoffer) {
			intent.setClass(getActivity(), NewsOfferActivity.class);
			startActivity(intent);
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity());
		// Returns true only for SUCCESS; both failure branches return false, so registration is
		// skipped.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode,
						getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();
			} else {
				Toast.makeText(
						getActivity(),
						"This device doesn't support Play services, App will not work normally",
						Toast.LENGTH_LONG).show();
				// For an unrecoverable result the host activity is finished.
				getActivity().finish();
			}
			return false;
		}
		return true;
	}

	public void displayAlertDialog(String strMsg) {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					getActivity());
			alertDialog
					.setMessage(strMsg)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(
										final DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			// Kept in the static Constants.m_aldAlert, so code outside this fragment can reach the
			// last alert shown.
			Constants.m_aldAlert = alertDialog.create();
			Constants.m_aldAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// Obtained once and reused by later registrations from this fragment.
					if (gcmObj == null) {
						gcmObj = GoogleCloudMessaging
								.getInstance(getActivity()
										.getApplicationContext());
					}
					regId = gcmObj
							.register("YOUR_GCM_SENDER_ID");
					// Saved before the result is posted, so the next onCreateView skips
					// registration even if the server call fails.
					Constants.m_spEditor.putString("gcmregid", regId);
					Constants.m_spEditor.commit();
					msg = "Registration ID :" + regId;
					Log.d("Testing", msg);

				} catch (IOException ex) {
					// regId keeps its previous value, initially empty, and the error text is
					// appended to the failure toast.
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// The fragment may be detached by the time the task ends; without this check the
				// toast and network call would get a null activity.
				if (getActivity() == null) {
					return;
				}
				if (!TextUtils.isEmpty(regId)) {
					storeRegIdinServer(regId);
				} else {
					Toast.makeText(
							getActivity(),
							"Reg ID Creation Failed.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again after some time."
									+ msg, Toast.LENGTH_LONG).show();
				}
			}
		}.execute(null, null, null);
	}

	private void storeRegIdinServer(String token) {
		// Pairs are appended to the existing list, so a second call in the same view lifetime
		// sends four pairs.
		nameValuePairs.add(new BasicNameValuePair("user_id", strmobno));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		if (Constants.checkInternetAvailable(getActivity())) {
			Log.d("Testing", "network available:::  ");
			// The argument is not read; doInBackground uses Constants.SEND_GCMID itself.
			new NetworkRequest().execute(Constants.SEND_GCMID);
		} else {
			displayAlertDialog("Please check your network connection");
		}
	}

	class NetworkRequest extends AsyncTask<String, Integer, String> {

		String result = null;
		int id = 0;

		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Testing", "onPreexcute  ");
			 // AsyncTask runs onPreExecute and onPostExecute on the UI thread, before and after
			 // doInBackground, so this dialog exists when onPostExecute cancels it.
			 dialog = new CustomDialog(getActivity());
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			NetworkActivity nwActivity = new NetworkActivity(
					nameValuePairs);
			try {
				result = nwActivity.getStringResponse(Constants.SEND_GCMID);
				Log.d("Testing", "result in Token Send  " + result);
			} catch (Exception e) {
				Log.d("Testing", "json object:::in MyProfile json Exception  "
						+ e.getMessage());
			}
			return result;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
		}
	}
}
