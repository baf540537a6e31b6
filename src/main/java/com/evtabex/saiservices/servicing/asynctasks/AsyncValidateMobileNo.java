/*
 * Validates a mobile number with WebRequest.validateUserMobno in the background, then uses the
 * verify flag of the submitted UserDetailBO to choose the next screen. If unverified, OTPScreen
 * opens with the number and the activity finishes. If verified, the local profile table is brought
 * in line with the returned data before HomeScreen opens. The constructor binds Constants.m_spSai
 * and m_spEditor to the private "saiserviceapp" preferences, and onPostExecute writes the verify
 * and update flags through them.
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
import com.evtabex.saiservices.servicing.ui.OTPScreen;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

public class AsyncValidateMobileNo extends AsyncTask<UserDetailBO, Void, UserDetailBO> {
	
	private Context context = null;
	private Activity activity = null;
	private CustomDialog dialog;
	
	private UserDetailBO details = null;
	private DatabaseManager m_dbManager = null;

	public AsyncValidateMobileNo(Context c, Activity a) {
		context = c;
		activity = a;
		
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		Constants.m_spSai = context.getSharedPreferences("saiserviceapp",
				Context.MODE_PRIVATE);
		Constants.m_spEditor = Constants.m_spSai.edit();
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		WebRequest web = new WebRequest(context);
		details = params[0];
		return web.validateUserMobno(details);
		
	}
	
	
	/**
	 * Escapes a value into a quoted SQL literal for the where clause below. A null becomes the
	 * literal text null.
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
		// details is the request saved by doInBackground and detail is the server result. Both are
		// read below, so both must be non-null.
		Log.d(Constants.TAG, "On post execute message " + details.getVerify());
		super.onPostExecute(detail);
		dialog.cancel();
		
		// The server message is shown before the branch, so it appears on both the OTP path and
		// the home path.
		if (detail.getMessage() != null)
			Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show();
		
		Constants.m_spEditor.putBoolean("verify", details.getVerify());
		Constants.m_spEditor.commit();
		
		Log.d(Constants.TAG, "here is 1");
		
		if (!details.getVerify()) {
			
			
			Log.d(Constants.TAG, "here is 2");
			
			
			Intent i = new Intent();
			i.setClass(context, OTPScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("mobno", details.getMobNo());
			context.startActivity(i);
			activity.finish();
		}
		else {
			
					// The value order matches the twelve column names passed to updateValues
					// below.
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
					
					String mob = "";
					
					Cursor cur = m_dbManager.getValues("profile", new String[] {"mobile"}
		                   , null, null, null, null);
					
					// When profile has no rows, mob stays empty, which sends the code down the
					// delete-and-insert path below.
					if (cur.getCount() > 0) {
						if (cur != null) {
							cur.moveToFirst();
						}
						mob = cur.getString(0);
					}
					
					
						m_dbManager.close();
					
					
					cur.close();
					
					Log.d(Constants.TAG, "old mob no:::  " + mob);
 	                Log.d(Constants.TAG, "new mob no:::  " + detail.getMobile());
					
					Log.d(Constants.TAG, "are they same:::  " + mob.equals(detail.getMobile()));
					
					
					
				
						m_dbManager.open();
					
					
					
					// If the stored number equals the returned one, that row is updated in place.
					// Otherwise the table is cleared and the new profile is inserted as its only
					// row. For example, a stored number that differs from the reply deletes
					// everything first.
					if (mob.equals(detail.getMobile())) {
						
						Log.d(Constants.TAG, "update data:::  ");
						
						m_dbManager.updateValues("profile", new String[] {"name", "email", "mobile", "phone", "phoneos", "devicetoken",
										"city", "state", "dob", "gender", "address", "pin"}, m_strarrUser, "mobile = " + quoted(detail.getMobile()));
					} else {
						
						Log.d(Constants.TAG, "insert data:::  ");
						
						m_dbManager.deleteValues("profile", null);
						m_dbManager.insertValues("profile", m_strarrUser);
					}
					
					
					
					m_dbManager.close();
					
					
					Log.d(Constants.TAG, "here is 3 " + details.getMobNo());
					
					Intent i = new Intent();
					Constants.m_spEditor.putBoolean("update", false);
					Constants.m_spEditor.commit();
					i.setClass(context, HomeScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("mobno", details.getMobNo());
					context.startActivity(i);
					Log.d(Constants.TAG, "here is 4 " );
					activity.finish();
				
			
		}

	}

}
