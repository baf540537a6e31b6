/*
 * Runnable that starts a rotation on the given container when run; it is meant to be posted or run
 * once the container has been laid out.
 */
package com.evtabex.saiservices.servicing.ui;

import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * This Runnable creates a new animation and instantly begins the animation.
 */

class SwapViews implements Runnable {
	/**
	 * Stored by the constructor; run does not read it.
	 */
	private final int mPosition;
	Rotate3dAnimation rotation;
	ViewGroup mContainer;

	public SwapViews(int position, ViewGroup container) {
		mPosition = position;
		mContainer = container;
	}

	@Override
	public void run() {
		// Width and height are 0 before layout, so running this too early puts the rotation centre
		// at the corner.
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		rotation = new Rotate3dAnimation(180, 90, mContainer.getWidth() / 2.0f,
				mContainer.getWidth() / 2.0f, 310.0f, false);

		// This rotation is the one that starts. It lasts 300 ms, slows toward the end, and keeps
		// its final state through setFillAfter.
		rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
				false);
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		mContainer.startAnimation(rotation);
	}
}
