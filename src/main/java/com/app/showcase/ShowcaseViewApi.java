package com.app.showcase;

import android.widget.RelativeLayout;

/**
 * Public controls for a showcase overlay: visibility, button placement, texts, touch handling and
 * style.
 */
public interface ShowcaseViewApi {
	
	void hide();
	boolean isShowing();
	void setButtonPosition(RelativeLayout.LayoutParams layoutParams);
	void setContentTitle(CharSequence title);
	void setContentText(CharSequence text);
	void setHideOnTouchOutside(boolean hide);
	/**
	 * Sets whether the Showcase blocks touches
	 */
	void setBlocksTouches(boolean block);
	/**
	 * Sets the style of the Showcase
	 */
	void setStyle(int style);
	
	void show();
}
