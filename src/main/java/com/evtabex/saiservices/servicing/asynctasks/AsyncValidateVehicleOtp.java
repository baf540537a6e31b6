/*
 * Checks a vehicle OTP with WebRequest.validateVehOtp, then acts on the UserDetailBO the server
 * returned. Before branching, the verify flag is saved and the update flag is cleared in the
 * shared preferences. Status 0 shows a fixed mismatch toast and sends the user back to
 * LoginScreen. Any other status toasts the server message and, if the reply is verified, inserts
 * or updates the local profile row for its mobile number before opening HomeScreen.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class AsyncValidateVehicleOtp extends AsyncTask<UserDetailBO, Void, UserDetailBO> {

	private Context context = null;
	private Activity activity = null;
	private CustomDialog dialog;
	
	UserDetailBO detail = null;
	private DatabaseManager m_dbManager = null;

	public AsyncValidateVehicleOtp(Context c, Activity a) {
		context = c;
		activity = a;
		
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		WebRequest web = new WebRequest(context);
		detail = params[0];
		return web.validateVehOtp(detail);
	}
	
	/**
	 * Quotes and escapes a value as an SQL string literal for the raw count query and the update
	 * clause.
	 */
	private static String quoted(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new CustomDialog(activity);
		dialog.show();
	}
	
	@Override
	protected void onPostExecute(UserDetailBO detail) {
		Log.d(Constants.TAG, "On post execute " + detail.getStatus());
		super.onPostExecute(detail);
		// Only a dialog that is still showing is dismissed, and any exception from dismissing it
		// is swallowed. The field is nulled either way.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (final IllegalArgumentException e) {
			// Do nothing.
		} catch (final Exception e) {
			// Do nothing.
		} finally {
			dialog = null;
		}
		
		// A null status skips every preference write and all navigation, leaving the activity open
		// with the dialog closed.
		if (detail.getStatus() != null) {
		
			int statuscode = Integer.parseInt(detail.getStatus());
			
			Constants.m_spEditor.putBoolean("verify", detail.getVerify());
			Constants.m_spEditor.commit();
			
			
			Constants.m_spEditor.putBoolean("update", false);
			Constants.m_spEditor.commit();
			
			
			// The fixed text appears only when a message came back. The activity finishes after
			// LoginScreen starts.
			if (statuscode == 0) {
				if (detail.getMessage() != null)
					Toast.makeText(context, "Oops something went wrong. Your mobile number does not match with our database. Please try to login via Vehicle Registration Number", Toast.LENGTH_LONG).show(); 
				
				Intent i = new Intent();
				i.setClass(context, LoginScreen.class);
				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				activity.finish();
				
			} else {
				
			
				if (detail.getMessage() != null)
					Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show(); 
				
				// If the status is non-zero but the reply is unverified, only the toast is shown
				// and the activity stays open.
				if (detail.getVerify()) {
					String[] m_strarrUser = new String[] {
					        detail.getName(),
							detail.getEmail(),
							detail.getMobile(),
							detail.getPhone(),
							detail.getOS(),
							detail.getToken(),
							detail.getCity(),
							detail.getState(),
							detail.getDob(),
							detail.getGender(),
							detail.getAddress(),
							detail.getPin()
					};
					
					// No matching rows means an insert, exactly 1 means an update, and more than 1
					// leaves the table as it is. The connection opened in the constructor is
					// closed afterwards.
					long n = m_dbManager.getCount(null, "select count(*) from profile where mobile=" + quoted(detail.getMobile()));
					
					
                    Log.d(Constants.TAG, "value:::  " + n);
					
					if (n== 0)
						m_dbManager.insertValues("profile", m_strarrUser);
					else if (n == 1)
						m_dbManager.updateValues("profile", new String[] {"name", "email", "mobile", "phone", "phoneos", "devicetoken",
								"city", "state", "dob", "gender", "address", "pin"}, m_strarrUser, "mobile = " + quoted(detail.getMobile()));
					
					
					
					m_dbManager.close();
					
					
					Intent i = new Intent();
					i.setClass(context, HomeScreen.class);
					
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					context.startActivity(i);
					activity.finish();
				}
			}
		}
		
		
	}

}
