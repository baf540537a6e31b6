/*
 * Hosts two tabs, "Buy Used Car" and "Sell Used Car", showing the BuyUsedCar and SellCar fragments
 * in a FragmentTabHost under the styled action bar. onCreate sets up the tab host with the support
 * fragment manager and content container before adding tabs, and each tab gets its own argument
 * Bundle with a "key" entry. The home button finishes the activity.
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

public class UsedCarActivity extends FragmentActivity {

	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
	// Tab titles
	private String[] tabs = { "Service Appointment", "Service History" };
	private FragmentTabHost mTabHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_screen);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to run before addTab, since the host needs the fragment manager and the
		// container id to place each tab's fragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontentservice);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d=getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Used Car</font>"));
		
		/* The tab host holds two tabs; each tab shows its fragment in the realtabcontentservice container. */
		   Bundle b = new Bundle(); 
	        b.putString("key", "Simple"); 
	        mTabHost.addTab(mTabHost.newTabSpec("Buy Used Car").setIndicator("Buy Used Car"),          
	        		BuyUsedCar.class, b); 
	        // A fresh Bundle gives the second tab its own arguments instead of reusing the object
	        // handed to the first tab.
	        b = new Bundle(); 
		  System.out.print("hello git");
	        b.putString("key", "Contacts"); 
	        mTabHost.addTab(mTabHost.newTabSpec("Sell Used Car").setIndicator("Sell Used Car"),       
	        		SellCar.class, b); 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result=false;
		// The action bar's up button closes this screen; every other item goes to the default
		// handling.
		if(item.getItemId()==android.R.id.home){
			finish();
			result=true;
		}

		else{
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {

		// Called before super.onStart so the custom enter and exit animations replace the default
		// transition.
		overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
		super.onStart();
	}

}
