/*
 * Loads a payment page in a JavaScript-enabled WebView, built from the URL and transaction extras
 * in the starting intent. Every link stays inside the WebView, a progress dialog covers the first
 * page load, and when the WebView reaches one fixed return address the activity sets RESULT_OK and
 * finishes. Leaving through the home button finishes without setting a result.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.CustomDialog;

public class OnlinePaymentWebview extends Activity {

	private WebView mWvpayment = null;
	private ActionBar actionBar;
	private CustomDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_wv);
		
		dialog = new CustomDialog(this);
		String strurl = "";
		// Appends four query parameters to the "url" extra, e.g. url U and ttype A give
		// U?ttype=A&tempTxnId=…; a missing extra is concatenated as the text "null".
		strurl = getIntent().getExtras().getString("url")+"?ttype="+getIntent().getExtras().getString("ttype")+"&tempTxnId="+getIntent().getExtras().getString("tempTxnId")+"&token="+getIntent().getExtras().getString("token")+"&txnStage="+getIntent().getExtras().getString("txnStage");

		Log.d("Testing","url "+getIntent().getExtras().getString("url"));
		
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d1 = getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d1);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Online Payment</font>"));
				
		mWvpayment = (WebView) findViewById(R.id.payment_wv);
		mWvpayment.getSettings().setJavaScriptEnabled(true);
		
		dialog.show();
		
		mWvpayment.setWebViewClient(new WebViewClient() {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Loading every link in this same view and returning true keeps redirects inside
	            // it, so onPageFinished can see the return address.
	            view.loadUrl(url);
	            return true;
	        }

	        @Override
	        public void onPageFinished(WebView view, String url) {
	            
	        	// The dialog is shown only once in onCreate, so it is dismissed when the first
	        	// page finishes and later pages load without it.
	        	if(dialog.isShowing()){
	        		dialog.dismiss();        		
	        	}
	        	
	        	Log.d("Testing", "onPageFinished final url "+Uri.parse(mWvpayment.getUrl()).getPath());
	        	Log.d("Testing", "onPageFinished url is matching "+mWvpayment.getUrl().trim().equals("http://www.dealer-site.example/"));
	        	Log.d("Testing", "onPageFinished is it dealer url  "+mWvpayment.getUrl().trim().contains("dealer-site"));
	        	
	        	// Payment finished: the gateway redirects back to the app's return page
	        	if(mWvpayment.getUrl().trim().equals("http://mobile-app.example/")){
	        		setResult(Activity.RESULT_OK);
	        		finish();
	        	}
	          
	        }
	        
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            
	        	Log.d("Testing", "onPageStarted final url "+Uri.parse(mWvpayment.getUrl()).getPath());
	        	Log.d("Testing", "onPageStarted url is matching "+mWvpayment.getUrl().trim().equals("http://www.dealer-site.example/"));
	        	Log.d("Testing", "onPageStarted is it dealer url  "+mWvpayment.getUrl().trim().contains("dealer-site"));
	        	
	        }

	        
	    });
		mWvpayment.loadUrl(strurl);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isValid = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Finishing here sets no result, so the caller receives RESULT_CANCELED.
			OnlinePaymentWebview.this.finish();
			isValid = true;
			break;
		default:
			isValid = 	super.onOptionsItemSelected(item);
		}

		return isValid;
	
	}	
	
	@Override
	protected void onStart() {
		
		// Called in onStart, so the transition is applied each time the activity starts, not only
		// on first creation.
		overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
	
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The dialog may still be showing if no page finished; dismissing it before destruction
		// avoids leaving its window attached to a destroyed activity.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
