/*
 * Collects the one-time password sent to the mobile number passed in as "mobno" and offers two
 * other routes: resending it and verifying by phone call. Submitting passes the OTP, the device id
 * and the number to AsynValidateOtp and closes the screen at once, leaving the rest to that task.
 * The call route sets isCallBtnClicked and starts AsyncVerifyMobNo; the phone-state listener
 * registered in onCreate then waits for the call state to return to idle and, once the flag is
 * set, sends Constants.SID and the number through AsyncVerifyMobFinal. onDestroy unregisters that
 * listener.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsynValidateOtp;
import com.evtabex.saiservices.servicing.asynctasks.AsyncResendOtpMob;
import com.evtabex.saiservices.servicing.asynctasks.AsyncVerifyMobFinal;
import com.evtabex.saiservices.servicing.asynctasks.AsyncVerifyMobNo;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

public class OTPScreen extends Activity implements View.OnClickListener {
	
	private Button mBtnOtpSubmit = null;
	private EditText mEtOTP = null;
	private String strMobno =null;
	private ActionBar actionBar=null;
	private TextView mStrResendOtpLink=null;
	
	private RelativeLayout mCallVerify = null;
	/**
	 * Set by the call button and never cleared here; the idle branch of the listener acts only
	 * while it is true.
	 */
	private boolean isCallBtnClicked=false;
	private PhoneStateListener callStateListener = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.otpscreen);
		
		mBtnOtpSubmit = (Button) findViewById(R.id.otp_submit_btn);
		mBtnOtpSubmit.setOnClickListener(this);
		
		mEtOTP = (EditText) findViewById(R.id.otpeb);
		// The launching intent must carry the "mobno" extra.
		strMobno=getIntent().getExtras().getString("mobno");
		
		
		mStrResendOtpLink=(TextView) findViewById(R.id.resend_otp_mob);
		mStrResendOtpLink.setOnClickListener(this);
		
		mCallVerify=(RelativeLayout)findViewById(R.id.btnCallVerify);
		mCallVerify.setOnClickListener(this);
		
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

        callStateListener = new PhoneStateListener() {
			
        	public void onCallStateChanged(int state,String incomingNumber){
	            	
                  // Ringing and off-hook only log; only the idle state does work.
                  if(state==TelephonyManager.CALL_STATE_RINGING){
                          Log.d("Testing", "it is ringing");
                  }
	               
	              if(state==TelephonyManager.CALL_STATE_OFFHOOK){
	                     Log.d("Testing", "it is off hook");
	                     
	              }
	              if (state == TelephonyManager.CALL_STATE_IDLE){
	                     Log.d("Testing", "it is idle or call finished");
	                    
	                     // once the verification call has ended, finish the number verification
	                     if(isCallBtnClicked)
		              		{
		               		 
			              					UserDetailBO user=new UserDetailBO();
											Log.d("Testing", "SID is still active");
											// Reads the session id from the static Constants.SID
											// at the moment the call ends.
											user.setSID(Constants.SID);
											user.setMobile(strMobno);
								
			              					 new AsyncVerifyMobFinal(getApplicationContext(), OTPScreen.this)
			              					 .execute(user);
						
										
		              		}
		              		
		              
	              }
             }  	
        };
     telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// the call state listener would otherwise outlive the screen and verify again after any later call
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) 
	{
		if(view == mBtnOtpSubmit) 
		{
			// Whitespace is trimmed, so an input of only spaces counts as empty.
			String strOtp = mEtOTP.getText().toString().trim();
			
			if(strOtp.length() == 0)
			{
				displayAlertDialog("Please enter otp");
			} 
			else
			{
				if (Constants.checkInternetAvailable(this))
				{
					
					UserDetailBO user=new UserDetailBO();
					Log.d(Constants.TAG, "Set Mobile no "+user.getMobNo());
					user.setOtp(strOtp);
					
					 TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					 // The device id from TelephonyManager goes along with the OTP and the number.
					 String imei=telephonyManager.getDeviceId(); 
					 
					 user.setIMEI(imei);
					 user.setMobNo(strMobno);
					 
					 new AsynValidateOtp(getApplicationContext(), OTPScreen.this).execute(user);
					 // Closes straight after the request starts, without waiting for its result;
					 // any reply is handled by AsynValidateOtp.
					 this.finish();
				} 
				else 
				{
					displayAlertDialog("Please check your network connection");
				}
			}
		} 
		else if(view == mStrResendOtpLink)
		{
			if (Constants.checkInternetAvailable(this))
			{
				UserDetailBO user=new UserDetailBO();
				user.setMobNo(strMobno);
				
				// Only the number is sent, and the screen stays open for the new OTP.
				new AsyncResendOtpMob(getApplicationContext(), OTPScreen.this).execute(user);
				
			} else {
				displayAlertDialog("Please check your network connection");
			}
		}
		
		else if (view==mCallVerify)
		{
			// Set before the request starts so the next return of the call state to idle triggers
			// the final verification.
			isCallBtnClicked=true;
			 UserDetailBO user=new UserDetailBO();
			 user.setMobNo(strMobno);
			 
			 new AsyncVerifyMobNo(getApplicationContext(), OTPScreen.this).execute(user);
		}
	}

	@Override
	public void onBackPressed() 
	{
	  super.onBackPressed();
	  // After the default back handling closes this screen, LoginScreen is started with the
	  // new-task flag.
	  Intent intent = new Intent();
	  intent.setClass(this, LoginScreen.class);
	  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  startActivity(intent);
	  finish();
	  
	}
	
	/**
	 * Keeps the dialog in the static Constants.m_aldAlert; it can only be closed with OK, and
	 * errors while showing it are only printed.
	 */
	public void displayAlertDialog(String message) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(
			"OK", new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int id) {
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
