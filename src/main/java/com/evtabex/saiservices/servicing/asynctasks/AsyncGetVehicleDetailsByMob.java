/*
 * Sends the UserDetailBO given to execute to WebRequest.getVehDetUsingMob on a background thread.
 * A CustomDialog covers the activity while the request runs. The result is not used beyond that:
 * onPostExecute only logs and closes the dialog.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

public class AsyncGetVehicleDetailsByMob extends AsyncTask<UserDetailBO, Void, UserDetailBO> {

	private Context context = null;
	private Activity activity = null;
	private CustomDialog dialog;
	
	UserDetailBO detail = null;
	private DatabaseManager m_dbManager = null;

	public AsyncGetVehicleDetailsByMob(Context c, Activity a) {
		context = c;
		activity = a;
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		WebRequest web = new WebRequest(context);
		// Only the first parameter is read, and any further arguments to execute are ignored.
		detail = params[0];
		return web.getVehDetUsingMob(detail);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created here on the UI thread, so the cancel in onPostExecute depends on
		// onPreExecute having run first.
		dialog = new CustomDialog(activity);
		dialog.show();
	}

	@Override
	protected void onPostExecute(UserDetailBO detail1) {
		Log.d(Constants.TAG, "On post execute ");
		super.onPostExecute(detail1);
		dialog.cancel();
		
	}
	
	
}
