/*
 * Posts the user's status through WebRequest.sendStatusToSai, then routes the user by the verify
 * flag of the UserDetailBO that was passed in. An unverified user goes to OTPScreen with their
 * mobile number. A verified user has the local profile table refreshed and goes to HomeScreen. The
 * calling activity is finished on both paths. The flags are written through Constants.m_spEditor,
 * which must already be set, for example by the AsyncValidateMobileNo constructor.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.OTPScreen;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

public class AsyncSentVerifyToSai extends AsyncTask<UserDetailBO, Void, UserDetailBO> {

	private Context context = null;
	private Activity activity = null;
	private CustomDialog dialog;
	
	private UserDetailBO details = null;
	private DatabaseManager m_dbManager = null;

	public AsyncSentVerifyToSai(Context c, Activity a) {
		
		context = c;
		activity = a;
		
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		WebRequest web = new WebRequest(context);
		details = params[0];
		return web.sendStatusToSai(details);
	}
	
	/**
	 * Wraps a value as a quoted SQL string literal with its quotes escaped. String.valueOf turns
	 * null into the text null instead of failing.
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
		Log.d(Constants.TAG, "On post execute message " + details.getVerify());
		super.onPostExecute(detail);
		dialog.cancel();
		
		String msg = detail.getMessage();
		
		// The flag comes from the request object kept by doInBackground, not from the server reply
		// in detail.
		Constants.m_spEditor.putBoolean("verify", details.getVerify());
		Constants.m_spEditor.commit();
		
		Log.d(Constants.TAG, "here is 1");
		
		if (!details.getVerify()) {
			
			
			Log.d(Constants.TAG, "here is 2");
			
			
			Intent i = new Intent();
			i.setClass(context, OTPScreen.class);
			// NEW_TASK is set because the start goes through the stored Context, which need not be
			// an Activity.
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
					
					// Only the first row's mobile is used. mob keeps its empty default when
					// profile has no rows.
					Cursor cur = m_dbManager.getValues("profile", new String[] {"mobile"}
		                   , null, null, null, null);
					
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
					
					
					// If the stored number matches the one in the reply, that row is updated in
					// place. Otherwise the table is emptied and the new profile is inserted as its
					// only row. For example, an empty table, or a stored number that differs from
					// the returned one, takes the delete-and-insert path.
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
