/*
 * Declares how a showcase highlight is drawn into a bitmap buffer at a scaled point, copied to a
 * canvas, erased, coloured and sized.
 */
package com.app.showcase;

import android.graphics.Bitmap;
import android.graphics.Canvas;

interface ShowcaseDrawer {
	
	int getShowcaseWidth();
	int getShowcaseHeight();
	float getBlockedRadius();
	void setShowcaseColour(int colour);
	void setBackgroundColour(int colour);
	void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier);
	void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer);
	void erase(Bitmap bitmapBuffer);
}
