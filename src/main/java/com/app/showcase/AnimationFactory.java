/*
 * Declares fade-in, fade-out and move-to-point animations for showcase views, where each fade
 * takes a listener that is told when the animation starts or ends.
 */
package com.app.showcase;

import android.graphics.Point;
import android.view.View;

interface AnimationFactory {
	public void fadeInView(View target, long duration, AnimationStartListener listener);
	public void fadeOutView(View target, long duration, AnimationEndListener listener);
	public void animateTargetToPoint(ShowcaseView showcaseView, Point point);
	
	public interface AnimationStartListener {
		public abstract void onAnimationStart();
	}
	
	public interface AnimationEndListener {
		public abstract void onAnimationEnd();
	}
}
