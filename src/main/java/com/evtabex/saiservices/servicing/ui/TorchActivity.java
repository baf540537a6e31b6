/*
 * Uses the camera flash as a torch switched by one button. The camera is opened in onResume and
 * released in onPause, so this activity holds it only while in the foreground. onClick flips
 * isFlashOn and the button label, then processOnClick or processOffClick sets the flash mode
 * through the camera's parameters; both do nothing while no camera is open. hasFlash is read from
 * the package manager and logged.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;

public class TorchActivity extends Activity implements OnClickListener{
	Button mBtnTorch=null;
	private Camera mCamera;
	private boolean hasFlash;
	/**
	 * Tracks what the button label shows; onPause resets it to false with label "On" once the
	 * camera is released.
	 */
	private boolean isFlashOn=false;
	private ActionBar actionBar;
	ViewGroup mContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.torchscreen);	
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d=getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Torch</font>"));
		mBtnTorch=(Button)findViewById(R.id.Buttontorch);
		mBtnTorch.setOnClickListener(this);
		hasFlash = getApplicationContext().getPackageManager().
				hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		Log.d(Constants.TAG, "Flash Option  "+hasFlash);
	}
	/**
	 * Builds a Rotate3dAnimation whose pivot is one seventh of the container's width and height,
	 * e.g. (100, 200) for a 700×1400 container, with depth 310, a 50 ms duration and an
	 * accelerating interpolator. Fill-after keeps the final rotation, and DisplayNextView is
	 * notified with the given position.
	 */
	private void applyRotation(int position, float start, float end) {
	final float centerX = mContainer.getWidth() / 7.0f;
	final float centerY = mContainer.getHeight() / 7.0f;
	final Rotate3dAnimation rotation =
	new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
	rotation.setDuration(50);
	rotation.setFillAfter(true);
	rotation.setInterpolator(new AccelerateInterpolator());
	rotation.setAnimationListener(new DisplayNextView(position,mContainer));
	mContainer.startAnimation(rotation);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result=false;
		if(item.getItemId()==android.R.id.home){
			finish();
			result=true;
		}

		else{
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {

		overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
		super.onStart();
	}
	/**
	 * Reads the current parameters, changes only the flash mode and writes them back, so other
	 * camera settings stay as they were.
	 */
	private void processOnClick(){
		if(mCamera!=null){
			Parameters params=mCamera.getParameters();
		params.setFlashMode(Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(params);
		}
	}
	private void processOffClick(){
		if(mCamera!=null){
			Parameters params=mCamera.getParameters();
			params.setFlashMode(Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(params);
		}
	}

	@Override
	protected void onPause() {
		// Releasing here frees the camera for other apps while in the background, and the state is
		// reset to match a flash that went dark with the release.
		if(mCamera!=null){
			mCamera.release();
			mCamera=null;
			isFlashOn=false;
			mBtnTorch.setText("On");
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		try{
			// Reopened on every resume; if opening fails mCamera stays null, the on and off
			// handlers do nothing and the user is told.
			mCamera=Camera.open();
		}catch(Exception e){
			Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {

		if(v==mBtnTorch){
			// The label names what the next tap does, so it reads "Off" while the torch is lit.
			if(!isFlashOn){
				mBtnTorch.setText("Off");
				processOnClick();
				isFlashOn=true;
			}else{
				mBtnTorch.setText("On");
				processOffClick();
				isFlashOn=false;
			}
		}
	}
}
