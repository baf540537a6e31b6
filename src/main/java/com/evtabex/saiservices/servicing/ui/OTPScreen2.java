/*
 * Confirms a new mobile number with an OTP: the new number and the vehicle number arrive as intent
 * extras, and tapping verify sends the typed OTP with the number to AsyncValidateOtpUpdateMob.
 * When the returned status is a nonzero number, mBlnUpdated is set and a confirmation dialog
 * appears. Pressing OK on any dialog after that saves the verify and update flags and moves to
 * HomeScreen. The resend link sends the number and vehicle number to AsynUpdateMobNo again, and
 * both network actions show an alert instead when no connection is available.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsynUpdateMobNo;
import com.evtabex.saiservices.servicing.asynctasks.AsyncValidateOtpUpdateMob;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

public class OTPScreen2 extends Activity implements OnClickListener
{
	private ActionBar actionBar;
	private Button mBtnVerify 			= null;
	private AlertDialog m_aldAlert 		= null;
	private EditText m_EtOtp			= null;
	private String mStrMob 				= null;
	private String mStrVehno			= null;
	private TextView mStrResendOtpLink  = null;
	private TextView mTxtSendOtp		= null;
	/**
	 * Set only by a successful validation; the dialog's OK handler reads it at click time to
	 * choose between just closing and saving the flags and leaving for HomeScreen.
	 */
	private boolean mBlnUpdated			= false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.otpscreen2);
		mBtnVerify = (Button)findViewById(R.id.verify_btn);
		mBtnVerify.setOnClickListener(this);
		m_EtOtp = (EditText)findViewById(R.id.otpEt);
		// Both extras must be present, and mStrMob needs at least 10 characters because it is
		// later cut by character positions.
		mStrMob = getIntent().getExtras().getString("updatemob");
		mStrVehno = getIntent().getExtras().getString("vehno");
		mStrResendOtpLink = (TextView)findViewById(R.id.resend_otp_update);
		mStrResendOtpLink.setOnClickListener(this);
		mTxtSendOtp = (TextView)findViewById(R.id.sentotp2);
		// Mask the middle digits of the mobile number
		String str = mStrMob.substring(0,2)+"xxxxxx"+mStrMob.substring(8,10);
		// Keeps the first two and the ninth and tenth characters, so 9876543210 becomes
		// 98xxxxxx10; anything past the tenth character is dropped.
		mTxtSendOtp.setText("We have sent OTP to "+str+", please enter it below");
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
		// Applies the custom enter and exit animations each time the screen starts.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v ==  mBtnVerify)
		{
			String strotp = m_EtOtp.getText().toString().trim();
			if (strotp.length() == 0)
			{
				displayAlertDialog("Please enter mobile no");
			}
			else if (Constants.checkInternetAvailable(this))
			{
				UserDetailBO user = new UserDetailBO();
				user.setOtp(strotp);
				user.setUpdateMobNo(mStrMob);
	        	// The anonymous subclass runs the task's own onPostExecute first, then adds the
	        	// status check.
	        	new AsyncValidateOtpUpdateMob(getApplicationContext(),OTPScreen2.this)
	        	{
	        		@Override
	        		protected void onPostExecute(UserDetailBO detail)
	        		{
	        			super.onPostExecute(detail);
	        			// only an OTP the server accepted updates the number
	        			if (detail.getStatus() != null && Integer.parseInt(detail.getStatus()) != 0)
	        			{
	        				// Set before the dialog appears so that pressing OK takes the
	        				// navigation path.
	        				mBlnUpdated = true;
	        				String msg = "We have sent your new number - "+mStrMob+" to be updated for vehicle number - "+mStrVehno+" for which it has been updated. ";
	        				displayAlertDialog(msg+getString(R.string.msg));
	        			}
	        		}
	        	}.execute(user);

			}
			
			else
			{
				displayAlertDialog("Please check your network connection");
			}
		}
		else if (v == mStrResendOtpLink)
		{
			if (Constants.checkInternetAvailable(this))
			{
				UserDetailBO userDetail = new UserDetailBO();
				userDetail.setUpdateMobNo(mStrMob);
				userDetail.setVehNo(mStrVehno);
				new AsynUpdateMobNo(getApplicationContext(), OTPScreen2.this).execute(userDetail);
			}
			else
			{
				displayAlertDialog("Please check your network connection");
			}
		}
	}
	
	public void displayAlertDialog(String message)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(OTPScreen2.this);
			builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					if (!mBlnUpdated)
					{
						dialog.cancel();
						return;
					}
					// Both flags go through the shared editor, and commit writes them
					// synchronously before the screen is left.
					Constants.m_spEditor.putBoolean("verify", true);
					Constants.m_spEditor.putBoolean("update", true);
					Constants.m_spEditor.commit();
					dialog.cancel();
					Intent iHomeScreen = new Intent();
					iHomeScreen.setClass(OTPScreen2.this, HomeScreen.class);
					// HomeScreen starts in a new task after this screen is finished, so back does
					// not return here.
					iHomeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					finish();
					startActivity(iHomeScreen);
				}
			});
			m_aldAlert = builder.create();
			m_aldAlert.show();
		}
		catch (Exception e)
		{
			// Any failure while building or showing the dialog is only printed, so the user sees
			// no message.
			e.printStackTrace();
		}
	}
}
