/*
 * Validates a vehicle number with WebRequest.validateVehicleNo, then acts on the status and verify
 * flag of the submitted UserDetailBO. Status 0 only toasts the server message. An unverified
 * request opens OTPVehicle with the vehicle and mobile numbers and finishes the activity. A
 * verified one inserts or updates the local profile row for that mobile number and opens
 * HomeScreen. Constants.m_spEditor must already be set by another task's constructor.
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
import com.evtabex.saiservices.servicing.ui.OTPVehicle;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

public class AsyncValidateVehicleNo extends AsyncTask<UserDetailBO, Void, UserDetailBO> {

	private Context context = null;
	private Activity activity = null;
	private CustomDialog dialog;
	
	UserDetailBO details = null;
	private DatabaseManager m_dbManager = null;

	public AsyncValidateVehicleNo(Context c, Activity a) {
		
		context = c;
		activity = a;
		
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		WebRequest web = new WebRequest(context);
		details = params[0];
		return web.validateVehicleNo(details);
	}
	
	/**
	 * Produces an escaped, quoted SQL literal so the mobile number can be placed in the raw count
	 * query and the update clause.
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
		Log.d(Constants.TAG, "On post execute message " + detail.getMessage());
		super.onPostExecute(detail);
		dialog.cancel();
		
		
		Log.d(Constants.TAG, "On post execute 111");
		// The flag is stored before any branch, so a status-0 response still records it.
		Constants.m_spEditor.putBoolean("verify", details.getVerify());
		Constants.m_spEditor.commit();
		
		Log.d(Constants.TAG, "On post execute 222");
		
		
		
		// This reads the request object's status, not the server reply's. A null or non-numeric
		// status throws here.
		if (Integer.parseInt(details.getStatus()) == 0)
		{
			if (detail.getMessage() != null)
				Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show();
		}
		else if (!details.getVerify()) {
			if (detail.getMessage() != null)
				Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show();
			
			Log.d(Constants.TAG, "On post execute 333");
			
			Intent i = new Intent();
			
			Log.d(Constants.TAG, "On post execute 444");
			
			i.setClass(context, OTPVehicle.class);
			
			Log.d(Constants.TAG, "On post execute 555");
			
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Log.d(Constants.TAG, "On post execute 666");
			
			i.putExtra("vehno", details.getVehNo());
			
			Log.d(Constants.TAG, "On post execute 777");
			
			i.putExtra("mob", details.getMobile());
			
			Log.d(Constants.TAG, "On post execute 888 " + details.getMobile());
			
			context.startActivity(i);
			activity.finish();
		}
		else {
			
					// The value order matches the column names passed to updateValues below.
					String[] m_strarrUser = new String[] {
					        details.getName(),
							details.getEmail(),
							details.getMobile(),
							details.getPhone(),
							details.getOS(),
							details.getToken(),
							details.getCity(),
							details.getState(),
							details.getDob(),
							details.getGender(),
							details.getAddress(),
							details.getPin()
					};
					
					// If no profile row holds this mobile number, a new row is inserted. If
					// exactly 1 does, it is updated in place. A larger count writes nothing.
					long n = m_dbManager.getCount(null, "select count(*) from profile where mobile=" + quoted(details.getMobile()));
					
					
                    	Log.d(Constants.TAG, "value:::  " + n);
					
					if (n== 0)
						m_dbManager.insertValues("profile", m_strarrUser);
					else if (n == 1)
						m_dbManager.updateValues("profile", new String[] {"name", "email", "mobile", "phone", "phoneos", "devicetoken",
								"city", "state", "dob", "gender", "address", "pin"}, m_strarrUser, "mobile = " + quoted(details.getMobile()));
					
					m_dbManager.close();
									
					Constants.m_spEditor.putBoolean("update", false);
					Constants.m_spEditor.commit();
					
					Intent i = new Intent();
					i.setClass(context, HomeScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// On this path the calling activity is left open.
					context.startActivity(i);
					
			
		}
		
		
		
	}

}
