/*
 * Validates an OTP with the server off the main thread, then records the result and moves the user
 * on. The constructor opens a database manager for later use in onPostExecute. onPostExecute saves
 * the verify flag and clears the update flag in shared preferences. A status of 0 sends the user
 * to the login screen. A verified non-zero status writes the returned profile into the local
 * profile table and then opens the home screen.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.LoginScreen;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

public class AsynValidateOtp extends AsyncTask<UserDetailBO, Void, UserDetailBO>{

	
	private Context context;
	private Activity activity;
	private CustomDialog dialog;
	UserDetailBO detail=null;
	/**
	 * Opened in the constructor so it is ready in onPostExecute, where it is closed and reopened
	 * around the read of the stored profile.
	 */
	private DatabaseManager m_dbManager = null;
	
	/**
	 * Constructor which gets the context of application and activity
	 */
	public AsynValidateOtp(Context cntx,Activity act) {
		context=cntx;
		activity=act;
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		WebRequest request=new WebRequest(context);
		detail = params[0];
        return request.validateOtp(params[0]);
	}
	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
		dialog=new CustomDialog(activity);
		dialog.show();
	}
	
	@Override
	protected void onPostExecute(UserDetailBO detail) {
		Log.d(Constants.TAG, "On post execute AsynValidateOtp"+detail.getStatus());
		super.onPostExecute(detail);
		Log.d(Constants.TAG, "before dialog canceleed ");
		dialog.cancel();
		Log.d(Constants.TAG, "dialog canceleed ");
		if (detail.getStatus() != null) {
			int statuscode = Integer.parseInt(detail.getStatus());
			Log.d(Constants.TAG, "statuscode "+statuscode);
			// Constants.m_spEditor must already be set, as AsyncGetState's constructor does. These
			// writes happen for every non-null status, whatever its value.
			Constants.m_spEditor.putBoolean("verify", detail.getVerify());
			Log.d(Constants.TAG, "verified "+detail.getVerify());
			Constants.m_spEditor.putBoolean("update", false);	
			Constants.m_spEditor.commit();
			Log.d(Constants.TAG, "update commited ");
			if (statuscode == 0) {
				// mobile not found
				if(detail.getMessage()!=null) {
					Toast.makeText(context, "Oops something went wrong. Your mobile number does not match with our database." +
							" Please try to login via Vehicle Registration Number", Toast.LENGTH_LONG).show();
				}
				// Status 0 always goes to the login screen. The fixed toast appears only when the
				// server also sent a message.
				Intent intent=new Intent();
				intent.setClass(context, LoginScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Log.d(Constants.TAG, "status is not zero ");
				if(detail.getMessage()!=null) {
					Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show();
				}
				// An unverified non-zero status only shows the message and opens no new screen.
				if(detail.getVerify()) {
					Log.d(Constants.TAG, "verified ");
					// Value order must match the column list in the update below.
					String[] m_strarrUser = { detail.getName(), detail.getEmail(), detail.getMobile(), detail.getPhone(), detail.getOS(),
							detail.getToken(), detail.getCity(), detail.getState(), detail.getDob(),
							detail.getGender(), detail.getAddress(), detail.getPin() };
					// Stays empty when the profile table has no rows. The equals check below then
					// fails, so the insert path runs.
					String mob = "";
					Cursor cur = m_dbManager.getValues(
							"profile", new String[] { "mobile" }, null,
							null, null, null);
					if (cur.getCount() > 0) {
						if (cur != null) {
							cur.moveToFirst();
						}
						mob = cur.getString(0);
					}
					m_dbManager.close();
					cur.close();
					Log.d(Constants.TAG, "old mob no:::  "+mob);
					Log.d(Constants.TAG, "new mob no:::  "+detail.getMobile());
					Log.d(Constants.TAG, "are they same:::  "+mob.equals(detail.getMobile()));
					m_dbManager.open();
					// When the stored and returned numbers match, the existing row is updated in
					// place. It is found by mobile, with the value quoted by sqlEscapeString.
					if (mob.equals(detail.getMobile())) {
						Log.d(Constants.TAG, "update data:::  ");
						m_dbManager.updateValues("profile",
								new String[] {"name", "email", "mobile", "phone", "phoneos",
										"devicetoken", "city", "state", "dob", "gender", "address", "pin" }, m_strarrUser,
								"mobile = "
										+ DatabaseUtils.sqlEscapeString(detail.getMobile()));
					} else {
						Log.d(Constants.TAG, "insert data:::  ");
						// For a different or missing stored number, every profile row is deleted
						// before one new row is inserted, so the table holds a single profile.
						m_dbManager.deleteValues("profile",
								null);
						m_dbManager.insertValues("profile",
								m_strarrUser);
					}
					m_dbManager.close();
					
					Constants.m_spEditor.putBoolean("update", false);	
					Constants.m_spEditor.commit();
					
					Intent intent=new Intent();
					intent.setClass(context, HomeScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					
				}
			}
		}
	}

}
