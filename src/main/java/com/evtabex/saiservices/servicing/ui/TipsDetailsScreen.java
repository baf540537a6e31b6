/*
 * Shows one tip's title, description and picture, all taken from the launching intent's extras
 * "title", "desc" and "image". onCreate fills the two text views, then getImage starts
 * ImageLoadTask. The task shows the progress dialog, downloads and decodes the picture on a
 * background thread through getBitmapFromURL, and back on the UI thread dismisses the dialog. On
 * success it also sets the bitmap, sizes the image view and shows a zoom hint. The dialog is
 * created in onCreate before the task starts, which startProgress and stopProgress rely on.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.showcase.ShowcaseView;
import com.app.showcase.targets.Target;
import com.app.showcase.targets.ViewTarget;
import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.CustomDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TipsDetailsScreen extends Activity{

	TextView tvNewsTitle=null;
	TextView tvNewsDesc=null;
	ImageView imgNews=null;
	String strImgUrl=null;
	private ActionBar actionBar;
	private Matrix matrix=null;
	private ScaleGestureDetector scaleGestureDetector;
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tipsdetails);
		dialog = new CustomDialog(this);

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d=getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Tips Detail</font>"));
		
		tvNewsTitle=(TextView)findViewById(R.id.tips_title);
		tvNewsDesc=(TextView)findViewById(R.id.tips_desc);
		imgNews=(ImageView)findViewById(R.id.image_tips);
		// The extras bundle must be present with these keys; if "desc" is missing, strdesc is null
		// and the replaceAll below throws.
		tvNewsTitle.setText(getIntent().getExtras().getString("title"));
		String strdesc=getIntent().getExtras().getString("desc");
		// Only the exact lowercase "<br>" marker becomes a newline, so "Check oil<br>Check tyres"
		// shows on two lines; any other tag stays as literal text.
		String strNewsDes=strdesc.replaceAll("<br>", "\n");
		tvNewsDesc.setText(strNewsDes);
		// Kept in a field because getImage passes it to the task rather than taking a parameter.
		strImgUrl= getIntent().getExtras().getString("image");
		getImage();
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

		// Called before super.onStart so the custom enter and exit animations replace the default
		// transition.
		overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
		super.onStart();
	}
	private void getImage() {
		ImageLoadTask impLoadTask=new ImageLoadTask();
		impLoadTask.execute(strImgUrl);
	}
	private class ImageLoadTask extends AsyncTask<String, String, Bitmap>{
		@Override
		protected void onPreExecute() {

			// show the progress dialog while the image loads
			startProgress();
		}
		@Override
		protected Bitmap doInBackground(String... param) {

			// do the work in background - load the network resource
			Log.d("Testing", "Attempting to load image URL: " + param[0]);
			// Any exception from the download, not just an IOException, ends here as a null
			// bitmap, which onPostExecute treats as no image.
			Bitmap bitObj = null;
			try {
				bitObj = getBitmapFromURL(param[0]);
			} catch (Exception e) {
				e.printStackTrace();
				bitObj=null;
			}
			return bitObj;
		}

		@Override
		protected void onProgressUpdate(String... item) {

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Bitmap ret) {

			// set the downloaded image

			if(isFinishing()){
				return;
			}
			if(ret!=null){
				stopProgress(); 
				imgNews.setImageBitmap(ret);
				// The image view takes the full width and a third of the display height in whole
				// pixels; a 1920-pixel-tall display gives 640.
				Display display = getWindowManager().getDefaultDisplay();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,display.getHeight()/3);
				imgNews.setLayoutParams(params);
				// The showcase overlay points at the image view with the zoom hint and is built
				// with single-shot id 4.
				Target listObjetivo2 = new ViewTarget(R.id.image_tips, TipsDetailsScreen.this);
				new ShowcaseView.Builder(TipsDetailsScreen.this,false)
				.setTarget(listObjetivo2)
				.setContentTitle("Zoom Image")
				.setContentText("You can touch and zoom the image")
				.setStyle(R.style.ShowcaseView)
				.singleShot(4)
				.build();
			}
			else{
				stopProgress();
			}
		}
	}	
	/**
	 * Opens an HTTP connection to src, decodes the response body with BitmapFactory and returns a
	 * scaled copy at the same size. A malformed URL or I/O failure returns null, and finally
	 * disconnects on every path. A body that is not an image makes decodeStream return null, so
	 * getWidth throws a NullPointerException that this method does not catch; the caller's catch
	 * turns it into null.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap=null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap1 = BitmapFactory.decodeStream(input);
			myBitmap = Bitmap.createScaledBitmap(myBitmap1, myBitmap1.getWidth(),
					myBitmap1.getHeight(), true);
			return myBitmap;
		} catch (IOException e) {
			// Log exception
			e.printStackTrace();
			myBitmap=null;
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
		}
		return myBitmap;
	}
	public void startProgress(){
		dialog.show();
	}
	public void stopProgress(){
		dialog.dismiss();
	}
}
