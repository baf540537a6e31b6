/*
 * Drives the login screen. It opens the app's shared preferences into static Constants fields,
 * wires both login buttons and the register link to onClick, and on a login tap checks the entered
 * value and the network before handing a UserDetailBO with the device id and the mobile or vehicle
 * number to an async validation task. Problems are reported through displayAlertDialog, which
 * keeps the dialog in Constants.m_aldAlert.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsyncValidateMobileNo;
import com.evtabex.saiservices.servicing.asynctasks.AsyncValidateVehicleNo;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

/**
 * Login by mobile number or by vehicle registration number; leads to registration for
 * non-customers.
 */
public class LoginScreen extends Activity implements View.OnClickListener {

	private EditText mEtMobNo = null;
	private EditText mEtVehNo = null;
	private Button mBtnMobLogin = null;
	private Button mBtnVehLogin = null;
	private TextView mTvRegister = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, which would otherwise make it
		// throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.loginscreen);

		// The preferences and their editor are kept in static Constants fields, so they outlive
		// this activity and are reachable from anywhere in the app.
		Constants.m_spSai = getSharedPreferences("saiserviceapp", Activity.MODE_PRIVATE);
		Constants.m_spEditor = Constants.m_spSai.edit();

		mEtMobNo = (EditText) findViewById(R.id.login_mobno);
		mEtVehNo = (EditText) findViewById(R.id.login_vehno);
		mBtnMobLogin = (Button) findViewById(R.id.login_mob_btn);
		mBtnVehLogin = (Button) findViewById(R.id.login_veh_btn);
		mTvRegister = (TextView) findViewById(R.id.login_register);

		mBtnMobLogin.setOnClickListener(this);
		mBtnVehLogin.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

	@Override
	public void onClick(View view) {
		if (view == mTvRegister) {
			Intent intent = new Intent();
			intent.setClass(this, Registration.class);
			startActivity(intent);
			return;
		}

		// One path serves both buttons: the mobile button reads the mobile field and any other
		// view reaching here reads the vehicle field; trimming makes input of only spaces count as
		// empty.
		String strValue = (view == mBtnMobLogin ? mEtMobNo : mEtVehNo).getText().toString().trim();
		if (strValue.length() == 0) {
			displayAlertDialog(view == mBtnMobLogin ? "Please enter mobile no" : "Please enter vehicle registration number");
		} else if (!Constants.checkInternetAvailable(this)) {
			displayAlertDialog("Please check your network connection");
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			UserDetailBO user = new UserDetailBO();
			user.setIMEI(telephonyManager.getDeviceId());
			if (view == mBtnMobLogin) {
				user.setMobNo(strValue);
				new AsyncValidateMobileNo(getApplicationContext(), this).execute(user);
			} else {
				user.setVehNo(strValue);
				new AsyncValidateVehicleNo(getApplicationContext(), this).execute(user);
			}
		}
	}

	public void displayAlertDialog(String message) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// Not cancelable, so the dialog closes only through its OK button.
			alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(
			"OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			Constants.m_aldAlert = alertDialogBuilder.create();
			Constants.m_aldAlert.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
