/*
 * Runs a location request off the main thread behind a progress dialog. The constructor also opens
 * the app's private "saiserviceapp" shared preferences and stores them and their editor in
 * Constants. Other tasks, such as AsynValidateOtp, write through that shared editor. onPostExecute
 * only closes the dialog.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

import java.util.Hashtable;

public class AsyncGetState extends AsyncTask<UserDetailBO, Void, UserDetailBO>{
	
	private Context context;
	private Activity activity;
	private CustomDialog dialog;
	private UserDetailBO details = null;
	private DatabaseManager m_dbManager = null;
	private Hashtable<String,String> htState = null;
	
	/**
	 * Constructor which gets the context and the activity
	 */
	public AsyncGetState(Context cntx,Activity act) {
		context=cntx;
		activity = act;
		htState = new Hashtable<>();
		// Must run before any task uses Constants.m_spEditor, because that static field is only
		// assigned here among the files shown.
		Constants.m_spSai = context.getSharedPreferences(
				"saiserviceapp", Context.MODE_PRIVATE);
		Constants.m_spEditor = Constants.m_spSai.edit();
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		WebRequest request=new WebRequest(context);
		details  = params[0];
		// onPostExecute does not read the returned object, so only what the request itself does
		// has any lasting effect.
		return request.getLocation(params[0]);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog=new CustomDialog(activity);
		dialog.show();
	}
	
	@Override
	protected void onPostExecute(UserDetailBO detail) {
		super.onPostExecute(detail);
		dialog.cancel();
	}

}
