/*
 * Draws a two-thumb range slider and turns drags into a selected range. The selection is kept as
 * two fractions of the bar, normMin and normMax; normalizedToScreen and screenToNormalized map
 * them to and from x pixels on a track inset by the thumb radius and padding. A down picks the
 * thumb with nearestThumb, later events feed trackTouch, which clamps and orders the fractions,
 * and each change is reported through toValue in the number type of the absolute range.
 */
package com.evtabex.saiservices.servicing.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs between an absolute minimum and maximum. Dragging a thumb reports the
 * selected minimum and maximum, always within the absolute range and with min never above max.
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Which thumb a touch drags; EITHER_THUMB means both were equally close and the drag direction
	 * has not picked one yet.
	 */
	private static final int NO_THUMB = 0;
	private static final int MIN_THUMB = 1;
	private static final int MAX_THUMB = 2;
	private static final int EITHER_THUMB = 3;

	private final T absoluteMin;
	private final T absoluteMax;
	/**
	 * Double copies of the bounds for the arithmetic in toValue; the original objects are returned
	 * as they are at the two ends.
	 */
	private final double absMin;
	private final double absMax;

	// Selected values as fractions of the bar, 0 at the left end and 1 at the right end.
	private double normMin = 0d;
	private double normMax = 1d;
	private int pressedThumb = NO_THUMB;

	private final float thumbRadius;
	private final float lineHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		absoluteMin = absoluteMinValue;
		absoluteMax = absoluteMaxValue;
		absMin = absoluteMinValue.doubleValue();
		absMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 4 * density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 200 px is used only when the parent sets no width limit; otherwise the bar takes the
		// whole offered width. The height fits one thumb plus padding unless given EXACTLY.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		// The track is inset by a thumb radius at each end, so a thumb at 0 or 1 is drawn fully
		// inside the view.
		float left = thumbRadius + getPaddingLeft();
		float right = getWidth() - thumbRadius - getPaddingRight();

		// The whole line in grey, the selected part in blue.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, paint);
		paint.setColor(Color.rgb(51, 181, 229));
		canvas.drawRect(normalizedToScreen(normMin), centerY - lineHeight / 2,
				normalizedToScreen(normMax), centerY + lineHeight / 2, paint);

		drawThumb(canvas, normalizedToScreen(normMin), centerY, pressedThumb == MIN_THUMB);
		drawThumb(canvas, normalizedToScreen(normMax), centerY, pressedThumb == MAX_THUMB);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? Color.rgb(0, 153, 204) : Color.WHITE);
		canvas.drawCircle(x, y, thumbRadius - 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.rgb(0, 153, 204));
		canvas.drawCircle(x, y, thumbRadius - 1, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = nearestThumb(event.getX());
			setPressed(true);
			if (getParent() != null) {
				// Keeps a surrounding ScrollView from taking the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			trackTouch(event.getX());
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event.getX());
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// The lift position is applied once more before the thumb is released, so the last
			// finger position counts.
			trackTouch(event.getX());
			pressedThumb = NO_THUMB;
			setPressed(false);
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancel keeps the values from the last move and only releases the thumb.
			pressedThumb = NO_THUMB;
			setPressed(false);
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The thumb closer to x moves. When both are as close, the first drag decides: leftwards
	 * moves the min thumb, rightwards the max thumb.
	 */
	private int nearestThumb(float x) {
		float toMin = Math.abs(x - normalizedToScreen(normMin));
		float toMax = Math.abs(x - normalizedToScreen(normMax));
		// Equal distances arise when the thumbs overlap or when the touch is exactly midway
		// between them.
		if (toMin == toMax) {
			return EITHER_THUMB;
		}
		return toMin < toMax ? MIN_THUMB : MAX_THUMB;
	}

	private void trackTouch(float x) {
		double value = screenToNormalized(x);
		if (pressedThumb == EITHER_THUMB) {
			// A value between the thumbs picks no thumb yet and changes nothing; the next move
			// tries again.
			if (value < normMin) {
				pressedThumb = MIN_THUMB;
			} else if (value > normMax) {
				pressedThumb = MAX_THUMB;
			} else {
				return;
			}
		}
		if (pressedThumb == MIN_THUMB) {
			// Clamped to the other thumb so the min never passes the max; e.g. with normMax 0.4,
			// dragging the min thumb to 0.7 leaves both at 0.4.
			normMin = Math.min(value, normMax);
		} else if (pressedThumb == MAX_THUMB) {
			normMax = Math.max(value, normMin);
		} else {
			return;
		}
		if (listener != null) {
			T min = toValue(normMin);
			T max = toValue(normMax);
			Log.d("Testing", "RangeSeekBar values " + min + " " + max);
			listener.onRangeSeekBarValuesChanged(this, min, max);
		}
	}

	private float normalizedToScreen(double normalized) {
		float left = thumbRadius + getPaddingLeft();
		float right = getWidth() - thumbRadius - getPaddingRight();
		return (float) (left + normalized * (right - left));
	}

	private double screenToNormalized(float x) {
		float left = thumbRadius + getPaddingLeft();
		float right = getWidth() - thumbRadius - getPaddingRight();
		// A view too narrow for the track maps every x to 0 instead of dividing by zero or a
		// negative width.
		if (right <= left) {
			return 0d;
		}
		double result = (x - left) / (right - left);
		// Clamped to [0, 1]; e.g. with left 24 and right 224, x 124 gives 0.5 and x 300 gives 1.
		return Math.min(1d, Math.max(0d, result));
	}

	/**
	 * Turns a fraction of the bar into a value of the same number type as the absolute range.
	 */
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// The ends return the original bounds unchanged, so no rounding shows at the extremes.
		if (normalized <= 0d) {
			return absoluteMin;
		}
		if (normalized >= 1d) {
			return absoluteMax;
		}
		// E.g. range 10 to 20 at 0.55 gives 15.5, which an Integer range rounds to 16 and a Float
		// range keeps; any type not tested below, such as Short, comes back as a Double.
		double value = absMin + normalized * (absMax - absMin);
		Number result;
		if (absoluteMin instanceof Integer) {
			result = Integer.valueOf((int) Math.round(value));
		} else if (absoluteMin instanceof Long) {
			result = Long.valueOf(Math.round(value));
		} else if (absoluteMin instanceof Float) {
			result = Float.valueOf((float) value);
		} else {
			result = Double.valueOf(value);
		}
		return (T) result;
	}

	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
