/*
 * Shows the Nexa index page in a JavaScript-enabled WebView and turns each link the user follows
 * into a NexaDetails screen instead of navigating in place. The link is passed as the "url" extra,
 * from which NexaDetails keeps the last path segment as the car name. The progress dialog shown
 * before loading is closed when a page finishes.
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

public class NexaScreen extends Activity {

	private ActionBar actionBar=null;
    private CustomDialog dialog;
	private WebView mWvnexa=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nexascreen);
		
		actionBar = getActionBar(); 
		actionBar.setHomeButtonEnabled(true);
		Drawable d=getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true); 
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">NEXA</font>"));
		
	   dialog = new CustomDialog(this);
       dialog.setCancelable(true);
		
		mWvnexa = (WebView) findViewById(R.id.nexawebview);
	  
		mWvnexa.getSettings().setJavaScriptEnabled(true);
        
        dialog.show();
        mWvnexa.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String strurl) {
            	Log.d("Testing", "url clicked Nexa Screen  "+strurl);
            	
            	
            	Intent intent=new Intent();
            	intent.putExtra("url", strurl);
            	intent.setClass(NexaScreen.this,NexaDetails.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(intent);
          
            	return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        mWvnexa.loadUrl("http://www.cardealer.example/nexa/index.html");
		
	}
	
	/**
	 * The action bar's home arrow just closes this screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * The transition is set before super.onStart, as in the other screens.
	 */
	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

}
