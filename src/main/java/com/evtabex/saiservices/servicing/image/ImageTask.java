/*
 * Holds one image URL and its downloaded bitmap for a LearnDriveScreen list adapter. loadImage
 * records the adapter and, when the URL is non-empty, downloads the image on a background
 * AsyncTask. On success the bitmap is stored and the adapter is told to redraw, so rows read it
 * through getImage. Until then, or after a failed download, getImage returns null.
 */
package com.evtabex.saiservices.servicing.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.evtabex.saiservices.servicing.ui.LearnDriveScreen;
import com.evtabex.saiservices.servicing.util.CustomDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageTask {
	private String imgUrl;
	private Bitmap image;
	private LearnDriveScreen.ImageAdapter imageAdapter;
	private CustomDialog dialog;
	

	public ImageTask(String imgUrl, Context context){
		this.imgUrl = imgUrl;
		image = null;		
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

	
	public LearnDriveScreen.ImageAdapter getAdapter() {
		return imageAdapter;
	}

	public void setAdapter(LearnDriveScreen.ImageAdapter imageAdapter) {
		this.imageAdapter = imageAdapter;
	}

	/**
	 * Must be called on the UI thread, as AsyncTask.execute requires. Each call starts a new
	 * download, so calling it twice fetches the image twice.
	 */
	public void loadImage(LearnDriveScreen.ImageAdapter imageAdapter){
		this.imageAdapter = imageAdapter;
		if(imgUrl != null && !imgUrl.equals("")){
			new ImageLoadTask().execute(imgUrl);
		}
	}
	/**
	 * Returns null when connecting or reading fails; BitmapFactory also yields null when the bytes
	 * are not a decodable image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        Log.d("Testing", "image loaded  " + myBitmap);
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}

	private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
			
		@Override
		protected void onPreExecute() {
		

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
				if(imageAdapter != null){
					imageAdapter.notifyDataSetChanged();
				}
			}
		}
	}


}
