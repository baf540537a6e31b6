/*
 * Asks the server in the background to start verification of the user's mobile number, and on
 * reply stores the returned session id in the global Constants.SID. If an id came back, it places
 * a phone call to the verification number from the reply. ACTION_CALL dials directly, without a
 * confirmation screen. A progress dialog covers the request from before it starts until the reply
 * arrives.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

public class AsyncVerifyMobNo  extends AsyncTask<UserDetailBO, Void, UserDetailBO> {

	private DatabaseManager m_dbManager=null;
	private CustomDialog dialog;

	private UserDetailBO details=null; 
	private Activity activity;
	private Context context;


	public AsyncVerifyMobNo(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}


	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {		     
		WebRequest request = new WebRequest(context);		            
		details=params[0];
		return request.verifyMobNo(details);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new CustomDialog(this.activity);
		dialog.show();
	}

	@Override
	protected void onPostExecute(UserDetailBO detail) {
		Log.d(Constants.TAG,"On post execute message "+detail.getSID());
		// Assigned before the null check, so a reply without an id also clears any earlier global
		// value.
		Constants.SID=detail.getSID();
		super.onPostExecute(detail);
		dialog.cancel();

		if(detail.getSID()!=null){
			// Place a call to the verification number returned by the server
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.setData(Uri.parse("tel:"+detail.getVerficNode().toString()));

			this.context.startActivity(callIntent); 
		}
	}

}
