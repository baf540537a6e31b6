/*
 * Resends a mobile-number check through WebRequest.validateUserMobno in the background, with a
 * CustomDialog shown meanwhile. When the reply carries a message, it is shown as a long toast. The
 * constructor also binds the static Constants.m_spSai and m_spEditor to the private
 * "saiserviceapp" preferences, so later tasks that write flags through Constants.m_spEditor have
 * an editor to use.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

public class AsyncResendOtpMob extends AsyncTask<UserDetailBO, Void, UserDetailBO> {
	
	private Context context = null;
	private Activity activity = null;
	private CustomDialog dialog;
	
	private UserDetailBO details = null;
	private DatabaseManager m_dbManager = null;
	
	public AsyncResendOtpMob(Context c, Activity a) {
		context = c;
		activity = a;
		
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		// This reassigns the static fields each time an instance is built, so every instance
		// writes to the same shared store.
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
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new CustomDialog(activity);
		dialog.show();
	}
	
	@Override
	protected void onPostExecute(UserDetailBO detail) {
		// This logs the verify flag of the request object saved by doInBackground, not the flag of
		// the returned result.
		Log.d(Constants.TAG, "On post execute message " + details.getVerify());
		super.onPostExecute(detail);
		dialog.cancel();
		
		// No toast appears when the reply has no message.
		if (detail.getMessage() != null)
			Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show();
		
		
	}

}
