/*
 * Shows a JavaScript-enabled web page of new cars and hands each link the user follows to
 * BuyNewScreen instead of loading it in place. onCreate styles the action bar, installs the
 * intercepting web client and only then loads the start page. The home button closes the screen.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;

public class NewCarScreen extends Activity {

	private WebView mWebViewCar = null;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcar);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable headerDrawable = getResources().getDrawable(
				R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(headerDrawable);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + "Buy New Car"
				+ "</font>"));
		mWebViewCar = (WebView) findViewById(R.id.carwebview);
		WebSettings webSettings = mWebViewCar.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Returning true tells the WebView not to load the URL itself. The URL goes to
		// BuyNewScreen as the url extra, and that screen is started with FLAG_ACTIVITY_NEW_TASK.
		mWebViewCar.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				Log.d(Constants.TAG, "url cliecked  "+url);
				Intent i = new Intent();
				i.putExtra("url", url);
				i.setClass(NewCarScreen.this, BuyNewScreen.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		mWebViewCar.loadUrl("http://www.carportal.example/buynew/index.html");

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
		// The custom transition is set on each start, before the superclass call, as in the other
		// screens.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}
}
