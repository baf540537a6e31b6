/*
 * Shows RTO fine information per state in a WebView. The state spinner is filled from
 * Constants.States and preselected from the state stored in the local profile table. Each
 * selection loads that state's page, with a dialog shown until loading finishes. The action bar's
 * up button closes the screen.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;

public class RTOFineScreen extends Activity {
	private ActionBar actionBar = null;
	private Spinner mSpState = null;
	private ArrayAdapter<String> stateAdapter = null;
	private DatabaseManager m_dbManager = null;
	String state = null;
	private WebView mWvrtofine = null;
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rtofine_screen);
		
		mSpState = (Spinner) findViewById(R.id.spinner_state);
		mWvrtofine = (WebView)findViewById(R.id.rtostate);
		// JavaScript and DOM storage are enabled for the loaded state pages.
		mWvrtofine.getSettings().setJavaScriptEnabled(true);
		mWvrtofine.getSettings().setDomStorageEnabled(true);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);

		Drawable header = getResources().getDrawable(
				R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(header);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html
				.fromHtml("<font color=\"#FFFFFF\">RTO Fine</font>"));
		dialog = new CustomDialog(this);
		// The dialog cannot be cancelled by the user; only onPageFinished dismisses it.
		dialog.setCancelable(false);
		getStates();
	}

	private void getStates() {
		stateAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				Constants.States);
		stateAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		mSpState.setAdapter(stateAdapter);
		m_dbManager = new DatabaseManager();
		m_dbManager.open();

		// Column 7 of this projection is "state", which getString(7) reads from the first profile
		// row.
		Cursor cursor = m_dbManager.getValues("profile", new String[] { "name",
				"email", "mobile", "phone", "phoneos", "devicetoken", "city",
				"state", "dob", "gender", "address", "pin" }, null, null, null,
				null);
		Log.d("Testing", "cursor length " + cursor.getCount());
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String state = cursor.getString(7);

			// The match ignores case. If several entries match, the last one stays selected; if
			// none match, the spinner keeps its default position.
			for (int k = 0; k < Constants.States.length; k++) {
				if (Constants.States[k].toString().equalsIgnoreCase(state)) {

					mSpState.setSelection(k);
				}
			}

		}
		// The cursor and database are closed before the selection listener is attached.
		cursor.close();
		m_dbManager.close();

		mSpState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Sets the state field, not the local variable of the same name above. The
				// WebViewClient reads this field.
				state =mSpState.getSelectedItem().toString();
				Log.d(Constants.TAG, "state selected  "+state);
				dialog.show();
				// A new client is installed on each selection. Any link followed in the page is
				// replaced by a reload of the current state's page, and returning true stops the
				// WebView from loading the tapped URL itself.
				mWvrtofine.setWebViewClient(new WebViewClient() {  
	                  
	                @Override
	                public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	                    
	                    view.loadUrl("http://www.vehicle-portal.example/rtofine/"+state+".html");  
	                   
	                    return true;  
	                }
	                @Override
	                public void onPageFinished(WebView view, String url) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
	            });  
		       
	            mWvrtofine.loadUrl("http://www.vehicle-portal.example/rtofine/"+state+".html"); 
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button closes the screen and the event is marked as consumed.
			finish();
			consume = true;
			break;
		default:
			consume = super.onOptionsItemSelected(item);
			break;
		}

		return consume;
	}

	@Override
	protected void onStart() {
		// The enter and exit animations are set each time the activity starts.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

}
