/*
 * Shows an image in its own transparent overlay window, starting on a source view's on-screen
 * bounds, then moving and resizing toward a destination rectangle over a fixed duration before
 * removing itself. Each static animate call builds one instance, registers it under a new integer
 * id in a shared static map and returns that id. cancelAnimation, setTarget and
 * setOnAnimationEndedListener find the instance by id and do nothing once it has been removed. A
 * per-instance Handler drives the frames, reposting an update every few milliseconds until a
 * delayed remove message ends the animation.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class WindowLevelImageAnimation extends FrameLayout {
	private static final int MSG_REMOVE = 0;
	private static final int MSG_ANIMATE = 1;
		
	private static final int ANIMATION_UPDATE_RATE_MILLIS = 10;
	
	private static final Interpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
	private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
	
	/**
	 * Live animations by id. Entries are added in the constructor and removed only when the remove
	 * message is handled, so later lookups return null.
	 */
	private static final Map<Integer, WindowLevelImageAnimation> ANIMATING_MAP = new HashMap<Integer, WindowLevelImageAnimation>();
	
	private static int ID_COUNTER = 0;
	
	private final Interpolator mInterpolator;
	private final long mDuration;
	private final ImageView mImageView;
	
	private final int mId;
	
	private final long mStartTime;
	private long mSetTargetTime;
	
	/**
	 * mStartRect and mToRect hold screen-coordinate bounds. mTempRect is reused each frame for a
	 * moving destination, and mTargetRect stays null until setTarget is called.
	 */
	private Rect mStartRect = new Rect();
	private Rect mToRect = new Rect();
	private Rect mTempRect = new Rect();
	private Rect mTargetRect = null;
	
	private final Handler mHandler;
	private OnAnimationEndedListener mAnimationEndedListener = null;
	
	private WindowLevelImageAnimation(final int imgResId, final ImageView.ScaleType scaleType, final View source, final Rect toRect, final long duration, final Interpolator interpolator) {
		super(source.getContext().getApplicationContext());
		mId = ID_COUNTER++;
		
		mStartTime = SystemClock.uptimeMillis();
		mSetTargetTime = mStartTime;
		mDuration = duration;
		mInterpolator = interpolator != null ? interpolator : DEFAULT_INTERPOLATOR;
		
		mImageView = new ImageView(getContext());
		mImageView.setImageResource(imgResId);
		mImageView.setScaleType(scaleType);
		
		final int[] pos = new int[2];
		source.getLocationOnScreen(pos);
		
		final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.TOP | Gravity.LEFT;
		
		final int width = source.getWidth();
		final int height = source.getHeight();
		
		// Start bounds come from the source's screen position plus its current size, so an
		// unmeasured source gives a zero-size rect.
		mStartRect.set(pos[0], pos[1], pos[0] + width, pos[1] + height);
		if (toRect == null) {
			// Animate to self, OK!
			mToRect = mStartRect;
		} else {
			mToRect = toRect;
		}
		
		flp.leftMargin = pos[0];
		flp.topMargin = pos[1];
		flp.width = width;
		flp.height = height;
		
		addView(mImageView, flp);
		setBackgroundColor(Color.TRANSPARENT);
		
		final WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams wlp = new WindowManager.LayoutParams(0, 0);
		wlp.gravity = Gravity.CENTER;
		wlp.format = PixelFormat.TRANSLUCENT;
		// The window takes no touches or focus, so input reaches whatever lies beneath it.
		// FLAG_LAYOUT_IN_SCREEN lets it lay out over the full screen, where the screen-coordinate
		// margins apply.
		wlp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE 
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		wlp.type = WindowManager.LayoutParams.TYPE_TOAST;
		wm.addView(this, wlp);
		
		ANIMATING_MAP.put(mId, this);
		
		mHandler = new Handler() {
			// Set once the remove message runs, after which every queued message is ignored. The
			// listener and the view removal therefore happen once, even if cancelAnimation also
			// posts a remove.
			boolean stopped = false;
			
			@Override
			public void handleMessage(Message msg) {
				if (!stopped) {
					switch (msg.what) {
					case MSG_ANIMATE:
						updatePosition();
						sendEmptyMessageDelayed(MSG_ANIMATE, ANIMATION_UPDATE_RATE_MILLIS);
						break;
					case MSG_REMOVE:
						stopped = true;
						final OnAnimationEndedListener l = mAnimationEndedListener;
						if (l != null) {
							l.onAnimationEnded();
						}
						ANIMATING_MAP.remove(mId);
						wm.removeView(WindowLevelImageAnimation.this);
						break;
					}
				}
			}
		};
		
		// Removal is scheduled for duration ms after construction, apart from frame timing, and
		// the first frame is sent at once.
		mHandler.sendEmptyMessageDelayed(MSG_REMOVE, duration);
		mHandler.sendEmptyMessage(MSG_ANIMATE);
	}
	
	private void updatePosition() {
		// Locked so that mTargetRect and mSetTargetTime, which setTarget writes together, are read
		// as a pair.
		synchronized(this) {
			long elapsed = SystemClock.uptimeMillis() - mStartTime;
			// Progress is elapsed time over duration, clamped to 1 and then eased; 250 ms into a
			// 1000 ms animation gives 0.25 before the interpolator.
			float pos = (float)elapsed / mDuration;
			if (pos > 1.0f) {
				pos = 1.0f;
			}
			pos = mInterpolator.getInterpolation(pos);

			final Rect toRect;
			if (mTargetRect != null) {
				// TargetRect set
				long targetElapsed = SystemClock.uptimeMillis() - mSetTargetTime;
				// A target set mid-flight is approached over the time left, with deceleration. For
				// duration 1000 with the target set at 400 ms, 600 ms remain, so at 700 ms
				// targetPos is 300/600 = 0.5 before easing.
				float targetPos = (float)targetElapsed / (mDuration - (mSetTargetTime - mStartTime));
				if (targetPos > 1.0f) {
					targetPos = 1.0f;
				}
				targetPos = DECELERATE_INTERPOLATOR.getInterpolation(targetPos);
				
				// Interpolate target
				mTempRect.left = mToRect.left + Math.round((mTargetRect.left - mToRect.left) * targetPos);
				mTempRect.top = mToRect.top + Math.round((mTargetRect.top - mToRect.top) * targetPos);
				mTempRect.bottom = mToRect.bottom + Math.round((mTargetRect.bottom - mToRect.bottom) * targetPos);
				mTempRect.right = mToRect.right + Math.round((mTargetRect.right - mToRect.right) * targetPos);
				toRect = mTempRect;
			} else {
				toRect = mToRect;
			}
			
			final FrameLayout.LayoutParams flp = ((FrameLayout.LayoutParams)mImageView.getLayoutParams()); 
			// Each edge blends from the start rect toward the current destination by the eased
			// progress; start left 100, destination left 300 and pos 0.5 give leftMargin 200.
			flp.leftMargin = mStartRect.left + Math.round((toRect.left - mStartRect.left) * pos);
			flp.topMargin = mStartRect.top + Math.round((toRect.top - mStartRect.top) * pos);
			flp.width = mStartRect.width() + Math.round((toRect.width() - mStartRect.width()) * pos);
			flp.height = mStartRect.height() + Math.round((toRect.height() - mStartRect.height()) * pos);
			mImageView.requestLayout();
		}
	}
	
	/**
	 * Every overload ends in the six-argument animate. Missing arguments become CENTER_INSIDE
	 * scaling, no destination (the image stays on the source's bounds) and the default
	 * interpolator.
	 */
	public static final int animate(final int imgResId, final View source, final Rect toRect, final long duration, final Interpolator interpolator) {
		return animate(imgResId, ImageView.ScaleType.CENTER_INSIDE, source, toRect, duration, interpolator);
	}
	
	public static final int animate(final int imgResId, final View source, final long duration) {
		return animate(imgResId, source, null, duration, null);
	}
	
	public static final int animate(final int imgResId, final ImageView.ScaleType scaleType, final View source, final long duration) {
		return animate(imgResId, scaleType, source, null, duration, null);
	}
	
	public static final int animate(final int imgResId, final View source, final Rect toRect, final long duration) {
		return animate(imgResId, source, toRect, duration, null);
	}
	
	public static final int animate(final int imgResId, final ImageView.ScaleType scaleType, final View source, final Rect toRect, final long duration) {
		return animate(imgResId, scaleType, source, toRect, duration, null);
	}
	
	/**
	 * Must run on a thread with a Looper, because the constructor creates a Handler bound to the
	 * calling thread.
	 */
	public static final int animate(final int imgResId, final ImageView.ScaleType scaleType, final View source, final Rect toRect, final long duration, final Interpolator interpolator) {
		final WindowLevelImageAnimation view = new WindowLevelImageAnimation(imgResId, scaleType, source, toRect, duration, interpolator);
		
		return view.mId;
	}
	
	public static final void cancelAnimation(final int animationId) {
		final WindowLevelImageAnimation view = ANIMATING_MAP.get(animationId);
		if (view != null) {
			// Posts a remove instead of removing directly, so teardown runs on the animation's
			// handler, and the end listener still fires on cancel.
			view.mHandler.sendEmptyMessage(MSG_REMOVE);
		}
	}
	
	public static final void setTarget(final int animationId, final Rect target) {
		final WindowLevelImageAnimation view = ANIMATING_MAP.get(animationId);
		if (view != null) {
			synchronized(view) {
				// A new target replaces the earlier one, and the blend restarts from the original
				// destination rather than from where the previous target had got to.
				view.mTargetRect = target;
				view.mSetTargetTime = SystemClock.uptimeMillis();
			}
		}
	}
	
	public static final void setTarget(final int animationId, final View target) {
		setTarget(animationId, viewToWindowRect(target));
	}
	
	public static final Rect viewToWindowRect(final View target) {
		// Calculate view rect
		final int[] pos = new int[2];
		target.getLocationOnScreen(pos);
		final int width = target.getWidth();
		final int height = target.getHeight();
		
		return new Rect(pos[0], pos[1], pos[0] + width, pos[1] + height);
	}
	
	public static final void setOnAnimationEndedListener(final int animationId, final OnAnimationEndedListener listener) {
		final WindowLevelImageAnimation view = ANIMATING_MAP.get(animationId);
		if (view != null) {
			synchronized(view) {
				view.mAnimationEndedListener = listener; 
			}
		}
	}
	
	public interface OnAnimationEndedListener {
		void onAnimationEnded();
	}
}
