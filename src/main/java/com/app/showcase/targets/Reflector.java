package com.app.showcase.targets;

import android.view.View;
import android.view.ViewParent;

interface Reflector {
	
	/**
	 * Which action bar implementation the reflector targets.
	 */
	enum ActionBarType {
        STANDARD,
        APP_COMPAT,
        ACTIONBAR_SHERLOCK
    }
	
	/**
	 * Shows an action item
	 */
	void showcaseActionItem(int itemId);
	/**
	 * Gets the Home Button
	 */
	View getHomeButton();
	/**
	 * Gets the ActionBarView
	 */
	ViewParent getActionBarView();

}
