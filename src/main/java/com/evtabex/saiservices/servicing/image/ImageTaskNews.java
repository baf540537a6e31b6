/*
 * Downloads one image as soon as it is constructed and keeps a shrunken copy, which callers read
 * through getImage. A ProgressDialog built from the given context is shown before the download
 * starts. The download runs on a background AsyncTask, and the result callback stores the bitmap
 * when one arrives.
 */
package com.evtabex.saiservices.servicing.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageTaskNews {
	private String imgUrl;
	private Bitmap image;
    private ProgressDialog progressbar=null;

	/**
	 * Starts the task at once, so this object must be built on the UI thread, with a context able
	 * to host a dialog.
	 */
	public ImageTaskNews(String imgUrl, Context context){
		this.imgUrl = imgUrl;
		image = null;
		progressbar= new ProgressDialog(context);
		new ImageLoadTask().execute(imgUrl);
	}	

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Bitmap getImage() {
		return image;
	}

	
	public static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			Log.d("Testing", "image loaded  " + myBitmap);
			// Width shrinks to a tenth and height to four tenths, truncated to whole pixels: an
			// 800 by 600 image becomes 80 by 240. An image under 10 pixels wide gives width 0,
			// which createScaledBitmap rejects with an exception. An undecodable body makes
			// myBitmap null and throws here too. The caller's catch turns both cases into a null
			// result.
			Bitmap ret = Bitmap.createScaledBitmap(myBitmap, (int)(myBitmap.getWidth()*0.1), (int)(myBitmap.getHeight()*0.4), true);
			return ret;	
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	public void startProgress(){
		
		progressbar.setMessage("Please wait... image is loading");
		progressbar.show();
	}
	public void stopProgress(){
		
		progressbar.dismiss();
		
	}

	private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
		         startProgress();

		}
		@Override
		protected Bitmap doInBackground(String... param) {
			Log.d("Testing", "Attempting to load image URL: " + param[0]);
			Bitmap ret = null;
			try {				
				ret = getBitmapFromURL(param[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			return ret;
		}

		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(Bitmap ret) {
			if(ret != null){			
				Log.d("Testing", "Successfully loaded  image");
				image = ret;
			}
			else{
				stopProgress();
			}
		}
	}
}
