/*
 * Sends a mobile-number update request off the main thread and routes the user by the server's
 * reply. onPreExecute shows a progress dialog. doInBackground keeps the requested number and the
 * vehicle number, then calls the web request. onPostExecute closes the dialog and shows any server
 * message. It then either finishes the activity (status 0) or opens the OTP screen with both
 * values.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.ui.OTPScreen2;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

public class AsynUpdateMobNo extends AsyncTask<UserDetailBO, Void, UserDetailBO>{

	
	private Context context;
	private Activity activity;
	private CustomDialog dialog;
	UserDetailBO detail=null;
    /**
     * Copied from the input in doInBackground so that onPostExecute can pass them to the OTP
     * screen as the "updatemob" and "vehno" extras.
     */
    String mStrUpdateMob = null;
    String mStrVehno = null;
	/**
	 * Constructor which gets the context of application and activity
	 */
	public AsynUpdateMobNo (Context cntx,Activity act) {
		context=cntx;
		activity=act;
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		WebRequest request=new WebRequest(context);
		detail = params[0];
		mStrUpdateMob = detail.getUpdateMobNo();
		mStrVehno = detail.getVehNo();
        return request.updateMobNo(params[0]);
	}
	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
		dialog=new CustomDialog(activity);
		dialog.show();
	}
	
	@Override
	protected void onPostExecute(UserDetailBO detail) {
		Log.d(Constants.TAG, "On post execute "+detail.getStatus());
		super.onPostExecute(detail);
		dialog.cancel();
		if (detail.getStatus() != null) {
			// The status arrives as text, and parseInt throws on anything non-numeric. For
			// example, "0" finishes the activity, while "1" or any other number leads to the OTP
			// screen.
			int statuscode = Integer.parseInt(detail.getStatus());
			if (statuscode == 0) {
				// mobile not found
				if(detail.getMessage()!=null) {
					Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show();
				}
				activity.finish();
			} else {
		
				if(detail.getMessage()!=null) {
					Toast.makeText(context, detail.getMessage(), Toast.LENGTH_LONG).show();
				}
				
				Intent intent=new Intent();
				intent.putExtra("updatemob", mStrUpdateMob);
				intent.putExtra("vehno", mStrVehno);
				intent.setClass(context, OTPScreen2.class);
				// A new task is requested because the activity is started from a plain Context
				// rather than from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				activity.finish();
			}
		}else{
			// A null status shows a fixed failure text and leaves the current activity open.
			Toast.makeText(context, "Oops something went wrong. Your mobile number does not match with our database." +
					" Please try to login via Vehicle Registration Number", Toast.LENGTH_LONG).show();
		}
	}

}
