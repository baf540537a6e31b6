/*
 * Verifies that the user controls the mobile number linked to a vehicle, either by a typed OTP or
 * by a verification call. The OTP, the vehicle number and the device ID go to
 * AsyncValidateVehicleOtp, and the screen then closes. The call path sets isCallBtnClicked and
 * starts AsyncVerifyMobNo; a phone-state listener registered in onCreate then sends Constants.SID
 * and the mobile number to AsyncVerifyMobFinal whenever the phone returns to idle. Other taps
 * resend the OTP or open UpdateMobileNo, back returns to LoginScreen, and onDestroy unregisters
 * the listener.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsyncResendOtpVehicle;
import com.evtabex.saiservices.servicing.asynctasks.AsyncValidateVehicleOtp;
import com.evtabex.saiservices.servicing.asynctasks.AsyncVerifyMobFinal;
import com.evtabex.saiservices.servicing.asynctasks.AsyncVerifyMobNo;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

public class OTPVehicle extends Activity implements OnClickListener
{
	private ActionBar 		actionBar;
	private TextView 		mtvUpdateMob		= null;
	private Button 			mBtnOtpSubmit 		= null;
	private EditText 		mEtOTP				= null;
	private String 			mStrVehNo			= null;
	private String			mStrMobNo			= null;
	private TextView 		mStrResendOtpLink	= null;
	private TextView		mStrOtpSendText		= null;
	private RelativeLayout 	mCallVerify 		= null;
	/**
	 * Becomes true on the call-verify tap and is never cleared, so from then on each return of the
	 * phone to idle sends another final verification.
	 */
	private boolean 		isCallBtnClicked 	= false;
	private PhoneStateListener callStateListener = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.otpvehicle);
		mStrOtpSendText = (TextView)findViewById(R.id.otpsentvehtxt);
		mtvUpdateMob = (TextView)findViewById(R.id.updatemobtxt);
		mtvUpdateMob.setOnClickListener(this);
		mBtnOtpSubmit = (Button)findViewById(R.id.otp_submit_vehicle);
		mBtnOtpSubmit.setOnClickListener(this);
		mEtOTP = (EditText)findViewById(R.id.otpveheb);
		mStrVehNo = getIntent().getExtras().getString("vehno");
		mStrResendOtpLink = (TextView)findViewById(R.id.notgetotpveh);
		mStrResendOtpLink.setOnClickListener(this);
		// The mob extra is both shown in the message and kept for the call-verification requests.
		String mStroptsend = getIntent().getExtras().getString("mob");
		mStrMobNo = mStroptsend;
		mStrOtpSendText.setText("We have sent a 4 digit OTP to the "+mStroptsend+" which is associated with "+mStrVehNo+" in our database. Please enter the OTP Below");
		mCallVerify = (RelativeLayout) findViewById(R.id.btnCallVerifyVeh);
		mCallVerify.setOnClickListener(this);
        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// When the verification call ends, finish verifying the mobile number
		callStateListener = new PhoneStateListener()
		{
		  @Override
		  public void onCallStateChanged(int state, String incomingNumber)
		  {
		    // Only the idle state leads to any action; ringing and off-hook are just logged.
		    if(state==TelephonyManager.CALL_STATE_RINGING)
		    {
		      Log.d("Testing", "it is ringing");
		    }
		    if(state==TelephonyManager.CALL_STATE_OFFHOOK)
		    {
		      Log.d("Testing", "it is off hook");
		    }
		    if(state==TelephonyManager.CALL_STATE_IDLE)
		    {
		      Log.d("Testing", "it is idle or call finished");
		      // Idle reports that arrive before the call button is tapped, such as the current
		      // state given when the listener is registered, are skipped because the flag is still
		      // false.
		      if(isCallBtnClicked)
		      {
		    	  UserDetailBO	userDetails  = new UserDetailBO();
		    	  Log.d("Testing", "SID is still active "+Constants.SID);
		    	  // Constants.SID is read at the moment the call ends and is sent together with
		    	  // the mobile number taken from the intent.
		    	  userDetails.setSID(Constants.SID);
		    	  userDetails.setMobile(mStrMobNo);
		    	  new AsyncVerifyMobFinal(getApplicationContext(),OTPVehicle.this).execute(userDetails);
		      }
		    }
		  }
		};
		// Pairs with the LISTEN_NONE call in onDestroy.
		TelephonyMgr.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		    return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart()
	{
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		// the call state listener would otherwise outlive the screen and verify again after any later call
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		TelephonyMgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View p_vwView)
	{
		if (p_vwView == mtvUpdateMob)
		{
			Intent iMobileUpdate = new Intent();
			iMobileUpdate.putExtra("vehno", mStrVehNo);
			// The vehicle number is passed on and this screen finishes, so back from
			// UpdateMobileNo does not return here.
			iMobileUpdate.setClass(OTPVehicle.this,UpdateMobileNo.class);
			startActivity(iMobileUpdate);
			finish();
		}
		
		else if (p_vwView == mBtnOtpSubmit)
		{
			String strOtp = mEtOTP.getText().toString().trim();
			if (strOtp.length() == 0)
			{
				displayAlertDialog("Please enter otp");
			}
			else if (Constants.checkInternetAvailable(this))
			{
				UserDetailBO userDetail = new UserDetailBO();
				userDetail.setOtp(strOtp);
				userDetail.setVehNo(mStrVehNo);
				TelephonyManager	telephonyManager	= (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				// The device ID from TelephonyManager is sent as the IMEI along with the OTP and
				// vehicle number.
				userDetail .setIMEI(telephonyManager.getDeviceId());
				new AsyncValidateVehicleOtp(getApplicationContext(), OTPVehicle.this).execute(userDetail);
				// The screen closes right after validation starts, without waiting for the result;
				// the task was given this activity as its context.
				finish();

			}
			else
			{
				displayAlertDialog("Please check your network connection");
			}
		}
		
		else if (p_vwView == mStrResendOtpLink)
		{
			if (Constants.checkInternetAvailable(this))
			{
				UserDetailBO userDetail = new UserDetailBO();
				userDetail.setVehNo(mStrVehNo);
				// Resending needs only the vehicle number; no mobile number is set on the request.
				new AsyncResendOtpVehicle(getApplicationContext(), OTPVehicle.this).execute(userDetail);
			}
			else
			{
				displayAlertDialog("Please check your network connection");
			}
		}
		
		else if(p_vwView == mCallVerify)
		{
			// Set before the request starts so that the idle state at the end of the coming call
			// is acted on.
			isCallBtnClicked = true;
			UserDetailBO	userDetails  = new UserDetailBO();
			userDetails.setMobNo(mStrMobNo);
      	  	// Unlike the other requests here, this one is sent without first checking
      	  	// connectivity.
      	  	new AsyncVerifyMobNo(getApplicationContext(),OTPVehicle.this).execute(userDetails);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed already finishes this activity; LoginScreen is then started in a new
		// task in its place.
		super.onBackPressed();
		Intent iLoginScreen = new Intent();
		iLoginScreen.setClass(OTPVehicle.this, LoginScreen.class);
		iLoginScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(iLoginScreen);
		finish();
	}
	
	public void displayAlertDialog(String message)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(OTPVehicle.this);
			builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// OK only closes the dialog; this screen has no navigation tied to its alerts.
					dialog.cancel();
				}
			});
			// The dialog is stored in the static Constants.m_aldAlert rather than a field,
			// replacing whatever dialog it held before.
			Constants.m_aldAlert = builder.create();
			Constants.m_aldAlert.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
