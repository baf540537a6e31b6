/*
 * Collects a name, mobile number, email and optional vehicle number on a full-screen form, checks
 * them, and registers the user with a background request. onClick copies the fields into the str*
 * fields and builds nameValuePairs, then starts NetworkRequest, whose worker step reads that list
 * through the outer instance. When the task finishes it opens HomeScreen, writes the registration
 * flags and vehicle details through Constants.m_spEditor, and closes this screen. Because
 * onPostExecute reads strVehNo, the values captured at click time are the ones that get stored.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class Registration extends Activity implements View.OnClickListener {

	// Edit text box
	private EditText mEtName = null;
	private EditText mEtEmail = null;
	private EditText mEtMobNo = null;
	private EditText mEtVehNo = null;

	// String variable
	private String strMobno = null;
	private String strName = null;
	private String strEmail = null;
    private String strVehNo =null;
    
	// Buttonvariable
	private Button mBtnRegister = null;

	private AlertDialog m_aldAlert = null;

	private CustomDialog progressbar = null;

	// Networkrequest variable
	private List<NameValuePair> nameValuePairs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.register_saiuser);

		mEtName = (EditText) findViewById(R.id.et_register_name);
		mEtEmail = (EditText) findViewById(R.id.et_register_email);
		mEtMobNo = (EditText) findViewById(R.id.et_register_mobile);
		mEtVehNo = (EditText) findViewById(R.id.et_register_veh);
		
		mBtnRegister = (Button) findViewById(R.id.submit_btn);
		mBtnRegister.setOnClickListener(this);
		
		progressbar = new CustomDialog(this);
		
		// Keep name and vehicle number in upper case
		mEtName.addTextChangedListener(new TextWatcher() {

			 public void onTextChanged(CharSequence s, int start,
			            int before, int count) {
			 }
			 public void beforeTextChanged(CharSequence s, int start,
			            int count, int after) {
			 }
			 // The setText call fires this watcher again, but the text is then already upper case,
			 // so the equality check ends the loop. For example, typing "ab" becomes "AB", and the
			 // second pass finds "AB" equal to its upper case. setText puts the cursor back at the
			 // start, so setSelection moves it to the end.
			 public void afterTextChanged(Editable et) {
			        String s=et.toString();
			        if(!s.equals(s.toUpperCase()))
			        {
			            s=s.toUpperCase();
			            mEtName.setText(s);
			            int length = mEtName.getText().length();
			            mEtName.setSelection(length, length);
			        }
			    }
			});
		mEtVehNo.addTextChangedListener(new TextWatcher() {

			 public void onTextChanged(CharSequence s, int start,
			            int before, int count) {
			 }
			 public void beforeTextChanged(CharSequence s, int start,
			            int count, int after) {
			 }
			 // Same upper-casing as the name field, applied to the vehicle number.
			 public void afterTextChanged(Editable et) {
			        String s=et.toString();
			        if(!s.equals(s.toUpperCase()))
			        {
			            s=s.toUpperCase();
			            mEtVehNo.setText(s);
			            int length = mEtVehNo.getText().length();
			            mEtVehNo.setSelection(length, length);
			        }
			    }
			});
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnRegister) {
			strName = mEtName.getText().toString();
			strMobno = mEtMobNo.getText().toString();
			strEmail = mEtEmail.getText().toString();
			strVehNo = mEtVehNo.getText().toString();

			final String emailPattern = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
			// Checks run in order, and only the first failure is shown. The vehicle number is
			// optional and is never checked.
			if (strName.length() == 0) {
				displayAlertDialog("Please enter name");

			} else if (strMobno.length() == 0) {
				displayAlertDialog("Please enter mobile no");

			} else if (strEmail.length() == 0) {
				displayAlertDialog("Please enter email id");
			} else if (!strEmail.matches(emailPattern)) {
				displayAlertDialog("Invalid email address");

			} else {
				if (Constants.checkInternetAvailable(Registration.this)) {
					// Only mobile, name and email are sent; the vehicle number is stored locally
					// after the call.
					nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("mobile", strMobno));
					nameValuePairs.add(new BasicNameValuePair("name", strName));
					nameValuePairs.add(new BasicNameValuePair("email", strEmail));

					new NetworkRequest().execute(new String[] { Constants.NOT_A_SAI_USER });
				} else
					Toast.makeText(Registration.this, "Please check your network connection",
							Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The dialog cannot be cancelled by Back or by tapping outside it; only OK closes it. Any
	 * exception while it is built or shown is printed and dropped.
	 */
	public void displayAlertDialog(String message) {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			m_aldAlert = builder.create();
			m_aldAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startProgress() {

		progressbar.show();
	}

	public void stopProgress() {
		progressbar.dismiss();
	}

	class NetworkRequest extends AsyncTask<String, Integer, String> {
		String result = null;
		JSONArray detailArr = null;
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {

			NetworkActivity nwActivity = new NetworkActivity(Registration.this.nameValuePairs);
			try {
				// An exception leaves result null, and onPostExecute carries on the same way.
				result = nwActivity.getStringResponse(Constants.NOT_A_SAI_USER);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			
			// HomeScreen is opened whatever the response was, with an empty "mobno" extra.
			Intent intent=new Intent();
			intent.setClass(Registration.this, HomeScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mobno", "");
			startActivity(intent);
			// Both flags are committed before the vehicle values, so they are written even when
			// the vehicle branch is skipped.
			Constants.m_spEditor.putBoolean("update", true);
			Constants.m_spEditor.putBoolean("notasai", true);
			Constants.m_spEditor.commit();
			// An empty vehicle field stores isveh false and vehno "NA". Otherwise it stores isveh
			// true and the upper-cased text.
			if(strVehNo.length()==0)
			{
				Constants.m_spEditor.putBoolean("isveh", false);
				Constants.m_spEditor.putString("vehno", "NA");
				Constants.m_spEditor.commit();	
			}
			else
			{
				Constants.m_spEditor.putBoolean("isveh", true);
				Constants.m_spEditor.putString("vehno", strVehNo);
				Constants.m_spEditor.commit();
				
			}
			
			Log.d(Constants.TAG, "here is 4 ");
			// Finishing removes the form from the back stack, so Back from the home screen does
			// not return here.
			Registration.this.finish();

		}
	}

}
