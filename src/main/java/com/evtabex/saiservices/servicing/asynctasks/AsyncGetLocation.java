/*
 * Fetches locations from the server off the main thread and fills a spinner with them. A progress
 * dialog is shown for the length of the request. onPostExecute ignores the returned object and
 * binds the shared Constants.LocList to the spinner given to the constructor.
 */
package com.evtabex.saiservices.servicing.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.UserDetailBO;
import com.evtabex.saiservices.servicing.util.WebRequest;

import java.util.Hashtable;

public class AsyncGetLocation extends AsyncTask<UserDetailBO, Void, UserDetailBO>{
	
	private Context context;
	private Activity activity;
	private CustomDialog dialog;
	private UserDetailBO details = null;
	private DatabaseManager m_dbManager = null;
	private Hashtable<String,String> htState = null;
	private Spinner mSpLoc = null;
	/**
	 * Constructor which gets the context, the activity and the spinner to fill
	 */
	public AsyncGetLocation(Context cntx,Activity act, Spinner sp) {
		context=cntx;
		activity = act;
		// Kept so that onPostExecute, which runs on the main thread, can attach the adapter to
		// this spinner.
		mSpLoc = sp;
	}

	@Override
	protected UserDetailBO doInBackground(UserDetailBO... params) {
		WebRequest request=new WebRequest(context);
		details  = params[0];
		return request.getLoc(params[0]);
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
		
		
		
		// The adapter reads the shared static list, not the task result. The spinner therefore
		// shows whatever LocList holds when the request finishes, and an empty list gives an empty
		// spinner.
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                activity, R.layout.spinner_item, Constants.LocList);
        Log.d("Testing","loc list assigned  "+(mSpLoc == null));
        // The closed spinner uses spinner_item, and the opened list uses the dropdown layout.
        adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpLoc.setAdapter(adapter1);
    
	}

}
