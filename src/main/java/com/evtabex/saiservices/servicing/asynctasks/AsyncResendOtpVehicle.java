/*
 * Resubmits a vehicle number through WebRequest.validateVehicleNo on a background thread, with a
 * CustomDialog shown while it runs. On completion the dialog is cancelled and any message in the
 * returned UserDetailBO is shown as a long toast. Nothing is stored and no screen is opened.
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

public class AsyncResendOtpVehicle extends AsyncTask<UserDetailBO, Void, UserDetailBO> {

	private Context context = null;
	private Activity activity = null;
	private CustomDialog dialog;
	
	UserDetailBO details = null;
	private DatabaseManager m_dbManager = null;

	public AsyncResendOtpVehicle(Context c, Activity a) {
		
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
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new CustomDialog(activity);
		dialog.show();
	}
	
	@Override
	protected void onPostExecute(UserDetailBO detail) {
		// The returned object is read here and below, so validateVehicleNo has to return a
		// non-null result.
		Log.d(Constants.TAG, "On post execute message " + detail.getMessage());
		super.onPostExecute(detail);
		dialog.cancel();
		
		if (detail.getMessage() != null)
			Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show();
		
	}

}
