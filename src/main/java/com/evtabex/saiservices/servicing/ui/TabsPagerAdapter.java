/*
 * Pager adapter with exactly three pages, each backed by its own new UploadDocument fragment.
 */
package com.evtabex.saiservices.servicing.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		// Stays null for any index outside 0 to 2, which getCount keeps the pager from requesting.
		Fragment fragment = null;
		switch (index) {
		case 0:
			fragment = new UploadDocument();
			Log.d("Testing", "I am in here");
			break;
		case 1:
			fragment = new UploadDocument();
			break;
		case 2:
			fragment = new UploadDocument();
			break;

		}

		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem; raising it without adding cases would hand null
		// fragments to the pager.
		return 3;
	}

}
