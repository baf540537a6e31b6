package com.app.showcase.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * Points at the view with the given id in the activity's window.
 */
public class ViewTarget implements Target {

	private final View mView;

	public ViewTarget(int viewId, Activity activity) {
		// Looked up once. If the id is not in the current layout this is null, getPoint returns
		// null, and no circle is drawn.
		mView = activity.findViewById(viewId);
	}

	@Override
	public Point getPoint() {
		if (mView == null) {
			return null;
		}
		int[] location = new int[2];
		mView.getLocationInWindow(location);
		// The centre. A view at (100, 200) of 80 x 40 gives (140, 220).
		return new Point(location[0] + mView.getWidth() / 2,
				location[1] + mView.getHeight() / 2);
	}
}
