/*
 * Checks an OTP for a mobile-number update via WebRequest.validateUpdateMobOtp while a
 * CustomDialog is shown. A returned status of 0 shows a fixed mismatch toast and finishes the
 * activity. Any other status stores update=true, isveh=false and notasai=false, then toasts the
 * server message. A null status does nothing after the dialog closes.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

public class AsyncValidateOtpUpdateMob extends AsyncTask<UserDetailBO, Void, UserDetailBO> {

	private Context context = null;
	private Activity activity = null;
	private CustomDialog dialog;
	
	UserDetailBO detail = null;

	public AsyncValidateOtpUpdateMob(Context c, Activity a) {
		context = c;
		activity = a;
		
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		
		WebRequest web = new WebRequest(context);
		detail = params[0];
		return web.validateUpdateMobOtp(detail);
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new CustomDialog(activity);
		dialog.show();
	}
	
	/**
	 * The parameter shadows the detail field, so everything below reads the server result, not the
	 * stored request.
	 */
	@Override
	protected void onPostExecute(UserDetailBO detail) {
		Log.d(Constants.TAG, "On post execute " + detail.getStatus());
		super.onPostExecute(detail);
		dialog.cancel();
		
		if (detail.getStatus() != null) {
			
			// This throws NumberFormatException if the status is not an integer string.
			int statuscode = Integer.parseInt(detail.getStatus());
			
			// These flags are written only when the server accepted the OTP.
			if (statuscode != 0) {
				Constants.m_spEditor.putBoolean("update", true);
				
				Constants.m_spEditor.putBoolean("isveh", false);
				
				Constants.m_spEditor.putBoolean("notasai", false);
				Constants.m_spEditor.commit();
			}
			
			if (statuscode == 0) {
				// The fixed text is shown only when the server sent a message, and the server's
				// own text is not used.
				if (detail.getMessage() != null)
					Toast.makeText(context, "Oops something went wrong. Your mobile number does not match with our database. Please try to login via Vehicle Registration Number", Toast.LENGTH_LONG).show(); 
				
				activity.finish();
				
			} else {
			
				if (detail.getMessage() != null)
					Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show(); 
			
			}
			
			
		
		}
	}

}
