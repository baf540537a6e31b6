/*
 * Shows a screen with a horizontal gallery of three bundled images above text read from the
 * mms.txt asset. onCreate styles the action bar, attaches the inner adapter to the gallery and
 * then calls setTextForMms. That method opens the asset and turns its bytes into a string through
 * loadFile. If the asset cannot be opened, the error is printed and the text view keeps its layout
 * text.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.image.ImageTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class MmsScreen extends Activity {


	
	private List<ImageTask> images;

	private Gallery gallery = null;
	TextView mTvMMS = null;
	private LearnDriveScreen.ImageAdapter imageAdapter;
	private GalleryImageAdapter galleryImageAdapter;
	private ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mms_screen);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable headerDrawable = getResources().getDrawable(
				R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(headerDrawable);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + "MMS / NMS"
				+ "</font>"));
		gallery = (Gallery) findViewById(R.id.Gallery_mms);
		galleryImageAdapter = new GalleryImageAdapter(this);
		gallery.setAdapter(galleryImageAdapter);
		mTvMMS = (TextView) findViewById(R.id.mms_txt);
		setTextForMms();

	}

	private void setTextForMms() {
		AssetManager assetManager=getAssets();
		try {
			// loadFile handles its own read errors, so the stream is closed once it returns.
			InputStream inStr=assetManager.open("mms.txt");
			String strInputStream = loadFile(inStr);
			inStr.close();
			mTvMMS.setText(strInputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Copies the stream into memory in 4096-byte chunks until read returns -1, then decodes the
	 * bytes as UTF-8. A read error is printed and the bytes read before it are still decoded; an
	 * empty stream yields an empty string. The stream is left open for the caller.
	 */
	public String loadFile(InputStream is) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = is.read(buffer)) > 0;) {
				baos.write(buffer, 0, n);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String data = "";
		try {
			data = new String(baos.toByteArray(), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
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

	public class GalleryImageAdapter extends BaseAdapter {
		int nImageBg;
		private Context mContext;
		public Integer[] mImageIds = { R.drawable.mms1, R.drawable.mms2,
				R.drawable.mms3, };

		/**
		 * The item background comes from the theme's galleryItemBackground in the Gallery1
		 * styleable, with 1 if it is unset. The TypedArray is recycled once the id is copied out.
		 */
		public GalleryImageAdapter(Context c) {
			mContext = c;
			TypedArray typeArray = obtainStyledAttributes(R.styleable.Gallery1);
			nImageBg = typeArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
			typeArray.recycle();
		}

		public int getCount() {
			return mImageIds.length;
		}

		/**
		 * Items are identified by position alone; getView looks up the drawable in mImageIds.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh ImageView on every call, stretched to fill a cell whose height is a third
		 * of the display, e.g. a display 1920 pixels tall gives 640.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgView = new ImageView(mContext);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			Display display = getWindowManager().getDefaultDisplay();
			imgView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, display.getHeight() / 3));
			imgView.setImageResource(mImageIds[position]);
			imgView.setBackgroundResource(nImageBg);
			return imgView;
		}
	}

}
