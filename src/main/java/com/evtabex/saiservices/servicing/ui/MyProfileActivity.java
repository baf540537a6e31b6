/*
 * Builds the profile screen as a fragment tab host with two tabs, user details and vehicle
 * details. Each tab is backed by its own fragment class and gets a Bundle whose key entry is
 * handed to that fragment as arguments. The tab host must be set up with the fragment manager and
 * content container before any tab is added. The action bar's home button closes the screen.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TabHost;

import com.evtabex.saiservices.servicing.R;

public class MyProfileActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;
	private TabsPagerAdapter mAdapter;
	private ViewPager viewPager;
	private ActionBar actionBar;
	// Tab titles
	private String[] tabs = { "User Details", "RC Card", "PUC" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_screen);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable headerDrawable = getResources().getDrawable(
				R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(headerDrawable);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"
				+ "My Profile" + "</font>"));

		// Tab for user details
		Bundle bunUserDetails = new Bundle();
		bunUserDetails.putString("key", "Simple");
		mTabHost.addTab(mTabHost.newTabSpec("User Details")
				.setIndicator("User Details"), UserDetailsFragment.class,
				bunUserDetails);

		// Tab for vehicle details
		Bundle bunVehDetails = new Bundle();
		System.out.print("hello git");
		bunVehDetails.putString("key", "Contacts");
		mTabHost.addTab(mTabHost.newTabSpec("Vehicle Details")
				.setIndicator("Vehicle Details"), VehDetailsFragment.class,
				bunVehDetails);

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
		// The animations are set before the superclass start, as in the other screens.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}
	/**
	 * Recolours the tab widgets of any TabHost passed in. Every tab is first set to #FF0000, then
	 * whichever tab is current is set to #0000FF, so each call leaves exactly one highlighted tab.
	 */
	public static void setTabColor(TabHost tabhost) {

		// getChildCount is read on each pass, so the loop covers whatever tabs exist at call time.
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.parseColor("#FF0000"));
		}
		if (tabhost.getCurrentTab() == 0) {
			tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
					.setBackgroundColor(Color.parseColor("#0000FF"));
		} else {
			tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
					.setBackgroundColor(Color.parseColor("#0000FF"));
		}
	}

}
