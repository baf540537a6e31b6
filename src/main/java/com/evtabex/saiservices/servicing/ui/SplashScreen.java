/*
 * Full-screen splash that shows one of four backgrounds picked at random, then waits 3000 ms
 * before choosing the next screen. onCreate opens the app's shared preferences into static fields
 * of Constants, and run reads them. Without a network the splash shows a toast and closes. When
 * the "verify" or "update" flag is true it goes to HomeScreen, and otherwise to LoginScreen. A key
 * press cancels the pending run and closes the splash.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;

public class SplashScreen extends Activity implements Runnable {

	public Handler m_handler = null;
	private ProgressDialog progressbar = null;
	ArrayList<NameValuePair> nameValueVeh = null;
	ArrayList<NameValuePair> nameValueUserLoc = null;
	private String mStrStateID = null;
	private String mStrCityID = null;
	/**
	 * Four entries, matching the bound of nextInt(4) below.
	 */
	int[] imgsplash={R.drawable.splash1,R.drawable.splash2,R.drawable.splash3,R.drawable.splash4};


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.splashscreen);
		Random r = new Random();
		int Low = 0;		
		   // nextInt(4) yields 0 to 3, so Rand always indexes inside imgsplash.
		   int Rand = r.nextInt(4) + Low;

		   Resources res = getResources();
		   Drawable drawable = res.getDrawable(imgsplash[Rand]);
		   LinearLayout ll = (LinearLayout) findViewById(R.id.llsplash);
		   ll.setBackground(drawable);

		progressbar = new ProgressDialog(this);

		// Must happen before the delayed run, which reads these preferences.
		Constants.m_spSai = getSharedPreferences("saiserviceapp",Activity.MODE_PRIVATE);
		Constants.m_spEditor = Constants.m_spSai.edit();


		try {
			m_handler = new Handler();
			m_handler.postDelayed(this, 3000);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void run() {
		// Checked only after the delay, so the splash always shows for at least 3 seconds first.
		if (!Constants.checkInternetAvailable(this)) {
			Toast s = Toast.makeText(this, "Please check your network connection", Toast.LENGTH_SHORT);
			s.show();
			this.finish();

		} else {

			if (m_handler != null) {
				// Clears any further posts of this Runnable before leaving the screen.
				m_handler.removeCallbacks(this);
			}
			// Either flag being true skips login; both false or absent lead to LoginScreen.
			if (Constants.m_spSai.getBoolean("verify", false)) {
				Intent intent = new Intent();
				intent.setClass(this, HomeScreen.class);
				this.finish();
				startActivity(intent);
			}else if (Constants.m_spSai.getBoolean("update", false)) {
				Intent intent = new Intent();
				intent.setClass(this, HomeScreen.class);
				this.finish();
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginScreen.class);
				this.finish();
				startActivity(intent);
			}
		}
	}

	public void startProgress() {
		progressbar.setMessage("Please wait");
		progressbar.show();
	}

	public void stopProgress() {
		progressbar.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (m_handler != null) {
				// Removing the pending callback keeps run from starting a new screen after this
				// one has closed.
				m_handler.removeCallbacks(this);
			}
			SplashScreen.this.finish();
		} catch (Exception e) {
		}

		// Returning false leaves the key event to other handlers.
		return false;
	}

}
