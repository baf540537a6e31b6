/*
 * Paints the showcase into an off-screen bitmap that ShowcaseView repaints on each draw pass.
 * erase floods the whole buffer with the background colour, drawShowcase clears a circle of radius
 * times scaleMultiplier at the target and strokes a ring on its edge, and drawToCanvas copies the
 * buffer onto the view's canvas. The same radius is reported as the blocked radius, so at a
 * multiplier of 1 the hole drawn and the area that lets touches through match.
 */
package com.app.showcase;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Fills the buffer with the dim background colour, cuts a clear circle out of it at the target and
 * rings the circle in the showcase colour.
 */
class CircleShowcaseDrawer implements ShowcaseDrawer {

	private final float radius;
	private final Paint eraserPaint;
	private final Paint ringPaint;
	private final Paint bitmapPaint;
	private int backgroundColour = Color.argb(204, 0, 0, 0);

	CircleShowcaseDrawer(Resources resources) {
		float density = resources.getDisplayMetrics().density;
		// 48 dp in pixels; on a screen of density 2 the radius is 96 px and getShowcaseWidth gives
		// 192.
		radius = 48 * density;
		eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4 * density);
		ringPaint.setColor(Color.rgb(51, 181, 229));
		bitmapPaint = new Paint();
	}

	@Override
	public int getShowcaseWidth() {
		return (int) (radius * 2);
	}

	@Override
	public int getShowcaseHeight() {
		return (int) (radius * 2);
	}

	@Override
	public float getBlockedRadius() {
		return radius;
	}

	@Override
	public void setShowcaseColour(int colour) {
		ringPaint.setColor(colour);
	}

	@Override
	public void setBackgroundColour(int colour) {
		backgroundColour = colour;
	}

	@Override
	public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
		Canvas bufferCanvas = new Canvas(buffer);
		// The CLEAR mode sets the pixels inside to fully transparent instead of painting over
		// them, which lets the target show through; the ring is then stroked on top of the hole's
		// edge.
		bufferCanvas.drawCircle(x, y, radius * scaleMultiplier, eraserPaint);
		bufferCanvas.drawCircle(x, y, radius * scaleMultiplier, ringPaint);
	}

	@Override
	public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
		canvas.drawBitmap(bitmapBuffer, 0, 0, bitmapPaint);
	}

	@Override
	public void erase(Bitmap bitmapBuffer) {
		bitmapBuffer.eraseColor(backgroundColour);
	}
}
