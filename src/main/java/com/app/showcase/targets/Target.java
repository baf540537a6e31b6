package com.app.showcase.targets;

import android.graphics.Point;

/**
 * Something a showcase can point at.
 */
public interface Target {

	/**
	 * The centre of the target in window coordinates, or null when there is nothing to point at.
	 */
	Point getPoint();
}
