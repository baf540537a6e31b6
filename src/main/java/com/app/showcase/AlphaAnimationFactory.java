/*
 * Drives the showcase's fades and ring moves with property animators. fadeInView and fadeOutView
 * animate a view's alpha and report back through a one-method listener, and animateTargetToPoint
 * moves the ring's centre from its current place to a point by calling setShowcasePosition on each
 * frame. Each call builds and starts a new animator, and nothing is kept between calls.
 */
package com.app.showcase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

/**
 * Fades views through their alpha and slides the showcase circle to a new point.
 */
class AlphaAnimationFactory implements AnimationFactory {

	private static final long MOVE_DURATION = 300;

	@Override
	public void fadeInView(View target, long duration, final AnimationStartListener listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f);
		animator.setDuration(duration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart();
			}
		});
		animator.start();
	}

	@Override
	public void fadeOutView(View target, long duration, final AnimationEndListener listener) {
		// Starts from the view's current alpha rather than 1, so a view that is partly faded does
		// not jump back to opaque first.
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ALPHA, target.getAlpha(), 0f);
		animator.setDuration(duration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd();
			}
		});
		animator.start();
	}

	@Override
	public void animateTargetToPoint(final ShowcaseView showcaseView, Point point) {
		// Both coordinates move together in one animator over MOVE_DURATION; e.g. from (100, 200)
		// to (300, 200) the frame at half the duration sets (200, 200).
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
				PropertyValuesHolder.ofInt("x", showcaseView.getShowcaseX(), point.x),
				PropertyValuesHolder.ofInt("y", showcaseView.getShowcaseY(), point.y));
		animator.setDuration(MOVE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				showcaseView.setShowcasePosition((Integer) animation.getAnimatedValue("x"),
						(Integer) animation.getAnimatedValue("y"));
			}
		});
		animator.start();
	}
}
