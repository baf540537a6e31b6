/*
 * Runs the second step of mobile verification off the UI thread. It shows a progress dialog, sends
 * the user details through WebRequest.verifyMobNo2, then closes the dialog. When the reply reports
 * the number verified, it starts AsyncSentVerifyToSai with a fresh UserDetailBO that carries only
 * the mobile number; otherwise it shows a failure toast. The mobile number is captured in the
 * background step and read again in the result step, so both callbacks share that field.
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

public class AsyncVerifyMobFinal  extends AsyncTask<UserDetailBO, Void, UserDetailBO> {

	private DatabaseManager m_dbManager=null;
	private CustomDialog dialog;

	private UserDetailBO details=null; 
	private Activity activity;
	private Context context;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the background
	 * step visible to the result callback.
	 */
	private String mobno=null;


	public AsyncVerifyMobFinal(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}


	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {		     
		WebRequest request = new WebRequest(context);		            
		details=params[0];
		mobno=details.getMobile();

		Log.d("Testing","mobile no "+ mobno);
		return request.verifyMobNo2(details);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = new CustomDialog(this.activity);
		dialog.show();
	}

	@Override
	protected void onPostExecute(UserDetailBO detail) {
		Log.d(Constants.TAG,"On post execute message ");
		super.onPostExecute(detail);
		dialog.cancel();
		if(detail.getVerify()){
			UserDetailBO user = new UserDetailBO();
			Log.d("Testing","mobile no "+ mobno);
			user.setMobNo(mobno);

			AsyncSentVerifyToSai sentmess = new AsyncSentVerifyToSai(context, activity);
			sentmess.execute(user);
		}
		else{
			String status="We are unable to verify your mobile number. Please try again.";
			Toast.makeText(context,status, Toast.LENGTH_LONG).show();

		}

	}

}
