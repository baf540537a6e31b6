/*
 * Holds one image URL and its downloaded bitmap for a PreOwnScreen list adapter. loadImagePreown
 * records the adapter and, for a non-empty URL, fetches the image on a background AsyncTask. A
 * successful result is stored and the adapter is notified, so its rows can pull the bitmap through
 * getImage. getImage returns null until then, and after a failed fetch.
 */
package com.evtabex.saiservices.servicing.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.evtabex.saiservices.servicing.ui.PreOwnScreen;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageTaskPreown {
	private String imgUrl;
	private Bitmap image;
	private PreOwnScreen.ImageAdapterPreown imageAdapter;
	
	private ProgressDialog progressbar=null;

	

	public ImageTaskPreown(String imgUrl, Context context){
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

	
	public PreOwnScreen.ImageAdapterPreown getAdapter() {
		return imageAdapter;
	}

	public void setAdapter(PreOwnScreen.ImageAdapterPreown imageAdapter) {
		this.imageAdapter = imageAdapter;
	}

	/**
	 * Must run on the UI thread because it calls AsyncTask.execute. A null or empty URL starts
	 * nothing and only replaces the adapter.
	 */
	public void loadImagePreown(PreOwnScreen.ImageAdapterPreown imageAdapter){
		this.imageAdapter = imageAdapter;
		if(imgUrl != null && !imgUrl.equals("")){
			new ImageLoadTask().execute(imgUrl);
		}
	}
	/**
	 * Decodes the whole response body with BitmapFactory. An I/O failure returns null, and so does
	 * a body that does not decode to an image.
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
		

		}
		@Override
		protected Bitmap doInBackground(String... param) {
			Log.d("Testing", "Attempting to load image URL: " + param[0]);
			Bitmap ret = null;
			try {				
				// The broad catch also absorbs runtime errors, such as the HttpURLConnection cast
				// failing for a non-HTTP URL, so every failure reaches onPostExecute as null.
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
			// Only a non-null bitmap replaces the stored image and triggers a redraw.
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
