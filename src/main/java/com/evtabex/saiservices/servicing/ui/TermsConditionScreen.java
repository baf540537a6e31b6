/*
 * Screen that shows the terms and conditions page from a web address in a web view, with
 * JavaScript enabled. A custom dialog covers the screen until the page finishes loading. The
 * action bar gets a header background, a white title and an up button that closes the screen.
 * loadFile separately turns an input stream into a UTF-8 string.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class TermsConditionScreen extends Activity {

	ViewGroup mContainer;
	TextView mTvTerms = null;
	WebView mWebViewTerms = null;
	private ProgressDialog mProgress = null;
	private ActionBar actionBar=null;
	private CustomDialog dialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Testing", "In the onCreate");
		setContentView(R.layout.termscond);
		
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d1 = getResources().getDrawable(
				R.drawable.header_final_small);

		actionBar.setBackgroundDrawable(d1);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		// The title is set through HTML only to colour its text white.
		actionBar.setTitle(Html
				.fromHtml("<font color=\"#FFFFFF\">Terms & Conditions</font>"));
		dialog = new CustomDialog(this);

		mWebViewTerms = (WebView) findViewById(R.id.terms_txt);
		mWebViewTerms.getSettings().setJavaScriptEnabled(true);
		// Shown before loading starts and dismissed by onPageFinished; if the page never finishes,
		// the dialog stays up.
		dialog.show();
		mWebViewTerms.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		mWebViewTerms.loadUrl("http://www.dealerinfo.example/terms/index.html");

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow simply closes this activity and returns to whatever screen started it.
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
		// Applies the custom enter and exit animations each time the screen starts.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

	/**
	 * Reads the stream to its end in 4096-byte chunks, then decodes all the bytes as UTF-8. It
	 * does not close the stream. On a read error it returns the text read so far, and an empty
	 * stream gives an empty string.
	 */
	public String loadFile(InputStream inputStream) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		byte[] buffer = new byte[4096];
		int l;

		try {
			// The loop stops at end of stream (-1) and also on a zero-byte read.
			while ((l = inputStream.read(buffer)) > 0)
				output.write(buffer, 0, l);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String str = "";
		try {
			str = new String(output.toByteArray(), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
}
