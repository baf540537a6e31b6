package com.app.showcase;

/**
 * Told when a showcase appears, when hiding starts and when the fade out has ended.
 */
public interface OnShowcaseEventListener {

	/**
	 * Called when the fade in starts.
	 */
	void onShowcaseViewShow(ShowcaseView showcaseView);

	void onShowcaseViewHide(ShowcaseView showcaseView);

	/**
	 * Called once the fade out has ended and the view is GONE.
	 */
	void onShowcaseViewDidHide(ShowcaseView showcaseView);
}
