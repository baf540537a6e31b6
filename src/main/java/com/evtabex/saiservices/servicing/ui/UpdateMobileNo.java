/*
 * Collects a new mobile number for the vehicle number passed in the "vehno" extra and submits it.
 * onClick trims the input, rejects empty text and checks connectivity. It then puts the number and
 * vehicle number into a UserDetailBO and hands it to AsynUpdateMobNo along with the application
 * context and this activity. The screen runs without a title bar and in fullscreen.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsynUpdateMobNo;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

public class UpdateMobileNo extends Activity implements OnClickListener {
	private ActionBar actionBar;
	private Button mBtnUpdateMob = null;
	private EditText mEtMobNo = null;
	private String mStrVehNo = null;
	private TextView mTvTypeNumber=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws if features are
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.updatemobile);
		mBtnUpdateMob = (Button) findViewById(R.id.submit_btn_update);
		mBtnUpdateMob.setOnClickListener(this);
		mEtMobNo = (EditText) findViewById(R.id.updatemobEt);
		// The vehicle number is used twice: in the instruction text below and in the update
		// request.
		mStrVehNo = getIntent().getExtras().getString("vehno");
		mTvTypeNumber=(TextView)findViewById(R.id.typenumbertxt);
		// The text asks for a 10-digit number without + or 0 and says an OTP check follows
		// submission.
		mTvTypeNumber.setText("Please type below your 10 digit new mobile number without + or 0 which should be associated with "+mStrVehNo+"\nOn pressing submit you need to verify this number by OTP");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		}

		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnUpdateMob) {
			// The trimmed text is checked only for emptiness here, so " 98 " is sent as "98".
			String strmob=mEtMobNo.getText().toString().trim();
			if(strmob.length()==0){
				Toast.makeText(this, "Please enter mobile no", Toast.LENGTH_LONG).show();	
			}else{
				if (Constants.checkInternetAvailable(this)) {
					UserDetailBO user=new UserDetailBO();
					user.setUpdateMobNo(strmob);
					user.setVehNo(mStrVehNo);
					new AsynUpdateMobNo(
							getApplicationContext(),UpdateMobileNo.this).execute(user);
				} else {
					Toast.makeText(this,
							"Please check your network connection",
							Toast.LENGTH_LONG).show();

				}
			}

		}
	}
}
