/*
 * Overlays an activity with a dimmed layer that has a ringed hole over a target, a title, a text
 * and an OK button that hides it. The Builder fills in target, texts, style and single-shot id,
 * then build() adds the view to the window's decor view and calls show, which fades it in. After
 * each window layout updateTarget converts the target's window point into this view's coordinates
 * and moves the ring, jumping there the first time and animating later moves. dispatchDraw
 * repaints the off-screen buffer each pass, and hide records the shot id in shared preferences
 * before fading out and going GONE.
 */
package com.app.showcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.showcase.targets.Target;
import com.evtabex.saiservices.servicing.R;

/**
 * A hint laid over the whole activity: it dims the screen, rings the target, shows a title and a
 * text, and hides when its OK button is pressed. A single-shot hint is shown until it has been
 * closed once under its id.
 */
public class ShowcaseView extends RelativeLayout implements ShowcaseViewApi {

	private static final long FADE_IN_MILLIS = 300;
	private static final long FADE_OUT_MILLIS = 300;
	/**
	 * Marks a hint that is not single-shot; hasShot and storeShot then skip the preferences
	 * entirely.
	 */
	private static final long NO_SHOT = -1;
	private static final String PREFS_SHOWCASE = "showcase";

	// Read from the style given to setStyle; the ids must stay in ascending order.
	private static final int[] STYLE_ATTRS = { android.R.attr.textColor,
			android.R.attr.background, android.R.attr.colorAccent };

	private final ShowcaseDrawer showcaseDrawer;
	private final AnimationFactory animationFactory;
	private final LinearLayout textBlock;
	private final TextView titleView;
	private final TextView textView;
	private final Button endButton;
	private final int margin;

	private OnShowcaseEventListener mEventListener;
	private Target target;
	private Bitmap bitmapBuffer;
	/**
	 * False until the first position is set; until then no hole is drawn and onTouchEvent lets no
	 * touch through.
	 */
	private boolean hasPosition = false;
	private int showcaseX;
	private int showcaseY;
	/**
	 * destinationX and destinationY hold where the ring was last sent, not where it is mid
	 * animation, so a layout pass during a move does not start another animation to the same
	 * point.
	 */
	private int destinationX;
	private int destinationY;
	private boolean textOnTop = true;
	/**
	 * Guards show and hide so each acts once per change of state; updateTarget also ignores
	 * layouts while this is false.
	 */
	private boolean isShowing = false;
	private boolean hideOnTouchOutside = false;
	private boolean blocksTouches = true;
	private long shotId = NO_SHOT;

	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
			new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			updateTarget();
		}
	};

	/**
	 * Private, so instances are made through Builder. The view starts GONE and is made visible by
	 * show.
	 */
	private ShowcaseView(Context context) {
		super(context);
		showcaseDrawer = new CircleShowcaseDrawer(getResources());
		animationFactory = new AlphaAnimationFactory();
		margin = (int) (16 * getResources().getDisplayMetrics().density);

		endButton = new Button(context);
		// The id is needed because placeText anchors the text block ABOVE this button when the
		// ring is in the top half.
		endButton.setId(R.id.showcase_button);
		endButton.setText("OK");
		endButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(ALIGN_PARENT_RIGHT);
		buttonParams.setMargins(margin, margin, margin, margin);
		addView(endButton, buttonParams);

		textBlock = new LinearLayout(context);
		textBlock.setOrientation(LinearLayout.VERTICAL);
		textBlock.setPadding(margin, margin, margin, margin);
		titleView = new TextView(context);
		titleView.setTextAppearance(context, android.R.style.TextAppearance_Large);
		textView = new TextView(context);
		textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		textBlock.addView(titleView);
		textBlock.addView(textView);
		addView(textBlock);
		// Gives the text block layout params before any position is known, starting at the top.
		placeText(textOnTop);
		setTextColour(Color.WHITE);

		setVisibility(View.GONE);
	}

	public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
		mEventListener = listener;
	}

	void setTarget(Target target) {
		this.target = target;
	}

	void setSingleShot(long shotId) {
		this.shotId = shotId;
	}

	int getShowcaseX() {
		return showcaseX;
	}

	int getShowcaseY() {
		return showcaseY;
	}

	/**
	 * Moves the ring to (x, y) in this view's coordinates; the texts go to the half of the screen
	 * away from it.
	 */
	void setShowcasePosition(int x, int y) {
		showcaseX = x;
		showcaseY = y;
		hasPosition = true;
		// The text takes the half the ring is not in: on a 1000 px tall view a ring at y 700 gives
		// onTop true, at y 300 false. Layout params are replaced only when the side changes.
		boolean onTop = y > getHeight() / 2;
		if (onTop != textOnTop) {
			textOnTop = onTop;
			placeText(onTop);
		}
		invalidate();
	}

	/**
	 * Looks the target up again after each layout of the window, so the ring follows a target
	 * that is laid out late or moves; the first place is taken at once, later moves are animated.
	 */
	private void updateTarget() {
		if (target == null || !isShowing) {
			return;
		}
		Point point = target.getPoint();
		// A target with no point, such as a view that was not found, leaves the ring where it is,
		// or undrawn if it never had a place.
		if (point == null) {
			return;
		}
		int[] own = new int[2];
		getLocationInWindow(own);
		// Both points are window coordinates, so subtracting this view's own window offset gives
		// the ring's place in this view; e.g. a target at (540, 900) over a view at (0, 75) lands
		// at (540, 825).
		int x = point.x - own[0];
		int y = point.y - own[1];
		if (!hasPosition) {
			destinationX = x;
			destinationY = y;
			setShowcasePosition(x, y);
		} else if (x != destinationX || y != destinationY) {
			destinationX = x;
			destinationY = y;
			animationFactory.animateTargetToPoint(this, new Point(x, y));
		}
	}

	private void placeText(boolean onTop) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (onTop) {
			params.addRule(ALIGN_PARENT_TOP);
		} else {
			// Anchored above the button, so the text sits at the bottom without covering the OK
			// button.
			params.addRule(ABOVE, R.id.showcase_button);
		}
		textBlock.setLayoutParams(params);
	}

	private void setTextColour(int colour) {
		titleView.setTextColor(colour);
		textView.setTextColor(colour);
	}

	private boolean hasShot() {
		if (shotId == NO_SHOT) {
			return false;
		}
		// The flag is stored per id under the key "shot_" plus the id, so two hints with the same
		// id share one flag.
		return getContext().getSharedPreferences(PREFS_SHOWCASE, Context.MODE_PRIVATE)
				.getBoolean("shot_" + shotId, false);
	}

	private void storeShot() {
		if (shotId == NO_SHOT) {
			return;
		}
		SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS_SHOWCASE,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("shot_" + shotId, true);
		// commit writes synchronously, so the flag is on disk before the listener is told and the
		// fade out starts.
		editor.commit();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, since updateTarget measures against the window;
		// onDetachedFromWindow removes it again.
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// createBitmap throws on a zero size, so the old buffer is kept until a real size arrives;
		// a new size recycles the old buffer before replacing it.
		if (w > 0 && h > 0) {
			if (bitmapBuffer != null) {
				bitmapBuffer.recycle();
			}
			bitmapBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (bitmapBuffer != null) {
			// Each pass starts from a freshly dimmed buffer, so the hole from a previous position
			// does not linger during a move.
			showcaseDrawer.erase(bitmapBuffer);
			if (hasPosition) {
				showcaseDrawer.drawShowcase(bitmapBuffer, showcaseX, showcaseY, 1f);
			}
			showcaseDrawer.drawToCanvas(canvas, bitmapBuffer);
		}
		// The children, text and button, are drawn after the buffer, so they appear on top of the
		// dim layer.
		super.dispatchDraw(canvas);
	}

	/**
	 * Touches inside the ring reach the target below; others are kept from the screen while
	 * touches are blocked, and hide the hint when it hides on a touch outside.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hasPosition) {
			float dx = event.getX() - showcaseX;
			float dy = event.getY() - showcaseY;
			// Touches within the blocked radius of the centre return false so the event goes on to
			// the views underneath; e.g. with a 96 px radius a touch 50 px from the centre passes
			// through.
			if (Math.sqrt(dx * dx + dy * dy) < showcaseDrawer.getBlockedRadius()) {
				return false;
			}
		}
		// Hides on the finger lift only; the earlier down event is still consumed by the last line
		// while hideOnTouchOutside is set, or the up would never reach this view.
		if (hideOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
			hide();
			return true;
		}
		return blocksTouches || hideOnTouchOutside;
	}

	@Override
	public void hide() {
		if (!isShowing) {
			return;
		}
		// Cleared first so a second hide during the fade out returns at once and the listener is
		// not told twice.
		isShowing = false;
		Log.d("Testing", "Showcase hide " + shotId);
		// The shot is recorded as soon as hiding starts, before the listener hears of it and
		// before the fade.
		storeShot();
		if (mEventListener != null) {
			mEventListener.onShowcaseViewHide(this);
		}
		animationFactory.fadeOutView(this, FADE_OUT_MILLIS,
				new AnimationFactory.AnimationEndListener() {
					@Override
					public void onAnimationEnd() {
						// GONE only after the fade ends, so the view stays drawn while fading,
						// then no longer draws or takes touches.
						setVisibility(View.GONE);
						if (mEventListener != null) {
							mEventListener.onShowcaseViewDidHide(ShowcaseView.this);
						}
					}
				});
	}

	@Override
	public boolean isShowing() {
		return isShowing;
	}

	@Override
	public void setButtonPosition(RelativeLayout.LayoutParams layoutParams) {
		endButton.setLayoutParams(layoutParams);
	}

	@Override
	public void setContentTitle(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void setContentText(CharSequence text) {
		textView.setText(text);
	}

	@Override
	public void setHideOnTouchOutside(boolean hide) {
		hideOnTouchOutside = hide;
	}

	@Override
	public void setBlocksTouches(boolean block) {
		blocksTouches = block;
	}

	@Override
	public void setStyle(int style) {
		TypedArray styled = getContext().obtainStyledAttributes(style, STYLE_ATTRS);
		// Indexes follow STYLE_ATTRS: 0 text colour, 1 background, 2 ring colour; each falls back
		// to the same value the view starts with.
		setTextColour(styled.getColor(0, Color.WHITE));
		showcaseDrawer.setBackgroundColour(styled.getColor(1, Color.argb(204, 0, 0, 0)));
		showcaseDrawer.setShowcaseColour(styled.getColor(2, Color.rgb(51, 181, 229)));
		styled.recycle();
		invalidate();
	}

	@Override
	public void show() {
		if (isShowing) {
			return;
		}
		// Set before the fade starts, so updateTarget places the ring from the first layout after
		// show.
		isShowing = true;
		Log.d("Testing", "Showcase show " + shotId);
		setVisibility(View.VISIBLE);
		animationFactory.fadeInView(this, FADE_IN_MILLIS,
				new AnimationFactory.AnimationStartListener() {
					@Override
					public void onAnimationStart() {
						if (mEventListener != null) {
							mEventListener.onShowcaseViewShow(ShowcaseView.this);
						}
					}
				});
	}

	/**
	 * Builds a hint for an activity. build() lays it over the activity's window and shows it,
	 * unless its single shot was closed before; either way it returns the view.
	 */
	public static class Builder {

		private final Activity activity;
		private final ShowcaseView showcaseView;

		/**
		 * There is one look, so useNewStyle changes nothing.
		 */
		public Builder(Activity activity, boolean useNewStyle) {
			this.activity = activity;
			showcaseView = new ShowcaseView(activity);
		}

		public Builder setTarget(Target target) {
			showcaseView.setTarget(target);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			showcaseView.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			showcaseView.setContentText(text);
			return this;
		}

		public Builder setStyle(int theme) {
			showcaseView.setStyle(theme);
			return this;
		}

		public Builder singleShot(long shotId) {
			showcaseView.setSingleShot(shotId);
			return this;
		}

		public ShowcaseView build() {
			// A hint whose shot was closed before is returned without being attached or shown, so
			// the caller gets a view that stays GONE.
			if (showcaseView.hasShot()) {
				Log.d("Testing", "Showcase already shown " + showcaseView.shotId);
				return showcaseView;
			}
			// Added to the decor view with MATCH_PARENT, so it covers the whole window above the
			// activity's content.
			ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
			decorView.addView(showcaseView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			showcaseView.show();
			return showcaseView;
		}
	}
}
