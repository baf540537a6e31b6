/*
 * Shows a fixed body shop web page in a web view with JavaScript enabled, covered by a dismissible
 * dialog until the page finishes loading. Links tapped inside the page are logged, and the current
 * page stays in place.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.CustomDialog;

public class BodyShopActivity extends Activity {

	private WebView mWvnexa = null;
	private CustomDialog dialog;

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bodyshopscreen);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d = getResources()
				.getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html
				.fromHtml("<font color=\"#FFFFFF\">Body Shop</font>"));
		dialog = new CustomDialog(BodyShopActivity.this);
		// Cancelable, so the user can close the dialog if the page is slow to load.
		dialog.setCancelable(true);
		mWvnexa = (WebView) findViewById(R.id.bodyshopwebview);
		mWvnexa.getSettings().setJavaScriptEnabled(true);
		// Shown before the load begins; onPageFinished dismisses it once the page is done.
		dialog.show();

		mWvnexa.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String strurl) {
				// Clicked links are logged but not followed
				Log.d("Testing", "url clicked Nexa Screen  " + strurl);
				Intent in = new Intent();
				in.putExtra("url", strurl);
				// Returning true tells the WebView that the URL was handled, which stops it from
				// navigating to the link.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		});
		mWvnexa.loadUrl("http://www.carcare.example/bodyshop/index.html");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRes;
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			bRes = true;
		} else
			bRes = super.onOptionsItemSelected(item);
		return bRes;
	}

	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

}
