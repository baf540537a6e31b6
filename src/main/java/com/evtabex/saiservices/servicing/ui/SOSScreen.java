/*
 * Shows a breakdown-help screen with two tabs: "Map", which hosts GMapActivity, and "Location",
 * which hosts SosActivity. Each tab gets a Bundle with its own "key" value. The tab host is set up
 * with the support fragment manager and the sostab container before any tab is added. The action
 * bar's home button closes the screen, and onStart applies the entry animation.
 */
package com.evtabex.saiservices.servicing.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MenuItem;

import com.evtabex.saiservices.servicing.R;

public class SOSScreen extends FragmentActivity{
	
	 private ViewPager viewPager;
	 private TabsPagerAdapter mAdapter;
	 private android.app.ActionBar actionBar;
	
	private FragmentTabHost mTabHost;
	
	// Tab Titles
	private String tabs[] = { "Service Appointment", "Service History"};
	
	 
	  
	     @Override
	    protected void onCreate(Bundle savedInstanceState) {
	         super.onCreate(savedInstanceState);
	         setContentView(R.layout.sosscreen);
	         
	       mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		    // setup has to come before addTab, because it gives the host the fragment manager and
		    // the container that tab contents go into.
		    mTabHost.setup(this, getSupportFragmentManager(), R.id.sostab);
	         
	         actionBar = getActionBar();
	         actionBar.setHomeButtonEnabled(true);
	         actionBar.setDisplayHomeAsUpEnabled(true);
	         actionBar.setDisplayShowTitleEnabled(true);
	         actionBar.setDisplayShowHomeEnabled(true);
	  
	         // The title is white text, set through an HTML font tag.
	         actionBar.setTitle(Html.fromHtml(
	     	            "<font color=\"#FFFFFF\">Break Down</font>"));
	     	
	     Drawable d=getResources().getDrawable(R.drawable.header_final_small);
	     
	     actionBar.setBackgroundDrawable(d);
	     
	     
	     Bundle bmap = new Bundle();
			bmap.putString("key", "Simple");
			// The Bundle becomes the arguments of the tab's fragment, so GMapActivity receives key
			// "Simple" and SosActivity receives key "Contacts".
			mTabHost.addTab(mTabHost.newTabSpec("Map").setIndicator("Map"),GMapActivity.class, bmap);
		
			

			
			Bundle bnoti = new Bundle();
			System.out.print("hello git");
			bnoti.putString("key", "Contacts");
			mTabHost.addTab(mTabHost.newTabSpec("Location").setIndicator("Location"),SosActivity.class, bnoti);
	     }
	  
	  @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			boolean result;
			switch (item.getItemId()) {
			// The up arrow finishes this activity instead of navigating to a declared parent.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
			}
			return result;
		}
	  
	  @Override
		protected void onStart() {
			// Sets the transition animation used when the screen appears.
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			super.onStart();
		}

	}
