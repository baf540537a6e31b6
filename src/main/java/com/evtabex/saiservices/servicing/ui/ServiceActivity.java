/*
 * Sets up a services screen with three fragment tabs under a styled action bar, passing each tab
 * fragment an argument Bundle, and closes the screen when the action bar's home button is tapped.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MenuItem;

import com.evtabex.saiservices.servicing.R;

public class ServiceActivity extends FragmentActivity {
	
 
	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
 
	private FragmentTabHost mTabHost;
	// Tab titles
	private String[] tabs = { "Service Appointment", "Service History", "Service Note"};
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_screen);

		// setup() has to run before any addTab call; the last id names the container view the tab
		// host places each tab's fragment into.
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	    mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontentservice);
	    actionBar = getActionBar();
	    actionBar.setHomeButtonEnabled(true);
	    Drawable d = getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setDisplayShowTitleEnabled(true);
	    actionBar.setDisplayShowHomeEnabled(true);
	    // Html.fromHtml turns the markup into styled text, so the title shows "Services" in white.
	    actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Services</font>"));
	    
	    // Each tab gets its own Bundle, which the tab host hands to the fragment class as its
	    // arguments when it creates that fragment.
	    Bundle b = new Bundle();
	    b.putString("key", "Simple");

        // The tag and the indicator label are the same string; this first tab added is the one
        // shown when the screen opens.
        mTabHost.addTab(mTabHost.newTabSpec("Service Appointment").setIndicator("Service Appointment"),ServiceAppointmentScreen.class, b);
	    
	    Bundle b1 = new Bundle();
	    System.out.print("hello git");
	    b1.putString("key", "Contacts");
        mTabHost.addTab(mTabHost.newTabSpec("Service History").setIndicator("Service History"),ServiceHistory.class,b1);
        
        Bundle b2 = new Bundle();
	    b2.putString("key", "Contacts");
        mTabHost.addTab(mTabHost.newTabSpec("Service Note").setIndicator("Service Note"),ServiceNoteFragment.class,b2);        
        
	}
	
	 public boolean onOptionsItemSelected(MenuItem item) {
	       switch (item.getItemId()) {
	       // The home/up button finishes this activity, returning to whatever screen started it,
	       // instead of navigating to a declared parent.
	       case android.R.id.home:
	          finish();
	          return true;
	       default:
	          return super.onOptionsItemSelected(item);
	       }
	    }
	
	protected void onStart() {
		// Applies the named enter and exit animations to the activity transition each time the
		// activity starts.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	};

}
