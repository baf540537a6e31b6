/*
 * Sets up the home activity: it styles the action bar, puts a DashboardScreen fragment into the
 * home_content container on first creation, and builds an options menu from two parallel arrays,
 * where a menu item's id is its index into both. Choosing an item starts the activity at that
 * index.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import com.evtabex.saiservices.servicing.R;

/**
 * The main screen after login: hosts the dashboard and a menu of the other services.
 */
public class HomeScreen extends Activity {

	/**
	 * MENU_TITLES and MENU_SCREENS must keep the same length and order, since title i opens screen
	 * i; e.g. "Tips" at index 4 starts TipsList.
	 */
	private static final String[] MENU_TITLES = { "My Profile", "Insurance Renewal", "Extended Warranty",
			"Online Payment", "Tips", "Feedback", "About Us", "Torch", "Body Shop", "MMS" };
	private static final Class<?>[] MENU_SCREENS = { MyProfileActivity.class, InsuranceScreen.class,
			ExtendWarrantyScreen.class, OnlinePaymentScreen.class, TipsList.class, FeedbackScreen.class,
			AboutusActivity.class, TorchActivity.class, BodyShopActivity.class, MmsScreen.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homescreen);

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_final_small));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Home</font>"));

		// Only without saved state: after a recreation the fragment manager restores the dashboard
		// itself, and replacing it again would discard the restored one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.home_content, new DashboardScreen()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU_TITLES.length; i++) {
			menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i >= 0 && i < MENU_SCREENS.length) {
			startActivity(new Intent(this, MENU_SCREENS[i]));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}
}
