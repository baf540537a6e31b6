package com.evtabex.saiservices.servicing.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * When the first half of a flip ends, posts SwapViews to the container so that the second half
 * runs.
 */
public class DisplayNextView implements Animation.AnimationListener {
	private final int mPosition;
	private final ViewGroup mContainer;

	public DisplayNextView(int position, ViewGroup container) {
		mPosition = position;
		mContainer = container;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posted rather than run directly, so the swap happens after this callback has returned.
		mContainer.post(new SwapViews(mPosition, mContainer));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
