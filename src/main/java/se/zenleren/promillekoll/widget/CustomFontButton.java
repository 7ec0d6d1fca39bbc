/*
 * A button drawn as a framed pattern behind an inflated text label: diagonal stripes while
 * enabled, a dashed outline while disabled, both in the current active color and cached in a
 * bitmap. Pressed and enabled changes either recolor the pattern and drop the cached bitmap, or
 * run short alpha animations on the whole view. startInAnim and startOutAnim slide two black
 * slanted panels across the button, and a Handler redraws every 50 ms until the duration has
 * passed. mAnimDone is set only when a listener was passed, so only an in-animation started with a
 * listener switches the view to drawing its children alone.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import se.zenleren.promillekoll.R;

public class CustomFontButton extends FrameLayout {

	public interface AnimListener {
		void onDone(View v);
	}

	/**
	 * Cached pattern bitmap. Replacing it with an empty reference forces onDraw to rebuild it, and
	 * the rebuild also happens whenever the garbage collector clears it.
	 */
	private WeakReference<Bitmap> mBitmap;
	private TextView mTextView;

	private boolean mIsPressed = false;
	/**
	 * Starts false, so the first enabled state that drawableStateChanged sees counts as a change
	 * and resets the colors and the cache.
	 */
	private boolean mIsEnabled = false;
	private boolean mHasPressedColor;
	private AlphaAnimation mPressedAnim;
	private AlphaAnimation mUnPressAnim;

	private int mColor;
	private int mColorPressed;
	private int mActiveColor;
	private int mTextColor;
	private String mText;
	private boolean mClipText;
	private float mTextSize;
	private float mStrokeWidth;

	// animation
	private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();
	private boolean mAnimate;
	private boolean mAnimDone = false;
	private boolean mAnimIn = true;
	/**
	 * Default only; every startAnimation call overwrites it with the requested duration.
	 */
	private int mAnimDuration = 500;
	private long mStartTime = 0;

	private DashPathEffect mDashPathEffect;
	/**
	 * Horizontal gap between stripe start points, three stroke widths.
	 */
	private float mSpacing;

	public CustomFontButton(Context context) {
		this(context, null);
	}

	public CustomFontButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		FrameLayout root = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.widget_custom_button, this);

		mBitmap = new WeakReference<Bitmap>(null);
		mTextView = (TextView) root.findViewById(R.id.txt_button);

		// Green is used when there are no attributes or btn_color is missing.
		mColor = this.getResources().getColor(R.color.green);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.CustomFontButton, 0, 0);

			mColor = a.getColor(R.styleable.CustomFontButton_btn_color, mColor);
			// 0 means no pressed color (see mHasPressedColor), so a fully transparent pressed
			// color is treated as absent.
			mColorPressed = a.getColor(R.styleable.CustomFontButton_btn_colorPressed, 0);
			mTextColor = a.getColor(R.styleable.CustomFontButton_btn_textColor, 0);
			mText = a.getString(R.styleable.CustomFontButton_text);
			mClipText = a.getBoolean(R.styleable.CustomFontButton_btn_clipText, true);
			mTextSize = a.getDimension(R.styleable.CustomFontButton_btn_textSize, 0);

			a.recycle();
		}

		mActiveColor = mColor;
		mHasPressedColor = mColorPressed != 0;

		mPressedAnim = new AlphaAnimation(1f, 0.5f);
		mPressedAnim.setDuration(10);
		mPressedAnim.setFillAfter(true);

		mUnPressAnim = new AlphaAnimation(0.5f, 1f);
		mUnPressAnim.setDuration(10);
		mUnPressAnim.setFillAfter(true);

		// Removing the label's background lets the pattern behind it show through the text area.
		if (!mClipText) {
			mTextView.setBackgroundDrawable(null);
			mTextView.setBackgroundColor(0);
		}

		if (mTextSize > 0) {
			mTextView.setTextSize(mTextSize);
		}

		// Text falls back to the button color when no text color was given.
		mTextView.setTextColor(mTextColor != 0 ? mTextColor : mColor);
		mTextView.setText(mText);

		mStrokeWidth = getResources().getDimension(R.dimen.grid_line_stroke_width);
		// Dashes and gaps are each twice the stroke width; with a 2 px stroke that gives 4 px
		// dashes, 4 px gaps, and stripes 6 px apart.
		mDashPathEffect = new DashPathEffect(new float[]{mStrokeWidth*2,mStrokeWidth*2}, 0);
		mSpacing = mStrokeWidth*3;

		// FrameLayout skips onDraw by default, and the pattern and panels are drawn there.
		this.setWillNotDraw(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From API 11 on, the view is drawn into a software layer.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}


	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Both flags are rebuilt from the current drawable state array on every change.
		boolean isPressed = false;
		boolean isEnabled = false;
		for (int i : getDrawableState()) {
			if (i == android.R.attr.state_pressed) {
				isPressed = true;
			}

			if (i == android.R.attr.state_enabled) {
				isEnabled = true;
			}
		}

		// An enabled toggle switches between stripes and dashes, so the color, the text color and
		// the cached bitmap are reset.
		if (mIsEnabled != isEnabled) {
			mActiveColor = mColor;
			mTextView.setTextColor(mTextColor != 0 ? mTextColor : mColor);
			mBitmap = new WeakReference<Bitmap>(null);
		}

		mIsEnabled = isEnabled;
		mIsPressed = isPressed;

		// Clears any previous alpha animation before one of the branches below starts another.
		this.setAnimation(null);

		if (!isEnabled) {
			// Disabled: white pattern and text, and the whole view fades to 0.3 alpha and stays
			// there.
			mActiveColor = Color.WHITE;
			mTextView.setTextColor(mActiveColor);
			AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
			animation.setFillAfter(true);
			this.startAnimation(animation);

		} else if (mIsPressed) {
			// With a pressed color the pattern is redrawn in that color; without one the view dims
			// to half alpha.
			if (mHasPressedColor) {
				mActiveColor = mColorPressed;
				mBitmap = new WeakReference<Bitmap>(null);
				this.invalidate();
			} else {
				this.startAnimation(mPressedAnim);
			}

		} else if (mHasPressedColor) {
			// Released with a pressed color: restore the normal color and rebuild the pattern.
			mBitmap = new WeakReference<Bitmap>(null);
			mActiveColor = mColor;
			this.invalidate();

		} else {
			this.startAnimation(mUnPressAnim);
		}
	}

	/**
	 * Until the animations are done, onDraw draws the children itself, under the panels, so the
	 * framework's call after onDraw draws nothing.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {

		if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE || !mAnimDone) {
			return;
		}

		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
			return;
		}

		super.onDraw(canvas);

		// when animations are done the pattern and overlay are no longer drawn
		if (!mAnimDone) {
			int w = getWidth();
			int h = getHeight();

			// Null on the first draw, after a state change dropped the cache, or after the
			// collector reclaimed it.
			Bitmap b = mBitmap.get();

			if (b == null){
				b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mBitmap = new WeakReference<Bitmap>(b);

				Canvas bCanvas = new Canvas(b);

				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setStyle(Style.STROKE);
				p.setColor(mActiveColor);
				p.setStrokeWidth(mStrokeWidth);

				if (!mIsEnabled) {
					p.setPathEffect(mDashPathEffect);
					bCanvas.drawRect(0f, 0f, w, h, p);
				} else {
					// Each stripe runs from (x, 0) down-left to (x - h, h). x goes up to w + h so
					// stripes starting past the right edge still cover the bottom-right corner;
					// for example, with w = 100, h = 20 and spacing 6, x takes the values 0, 6, …,
					// 114.
					for(int x = 0; x < w + h; x += mSpacing) {
						bCanvas.drawLine(x, 0f, x-h, h, p);
					}
				}
			}

			canvas.drawBitmap(b, 0f,0f, null);

			// Calls the inherited dispatchDraw directly, bypassing this class's override, so the
			// children land on top of the pattern.
			super.dispatchDraw(canvas);

			if (mAnimate) {
				// The panels are drawn last so they cover the children.
				runAnimation(canvas);
			}
		}

	}

	public void runAnimation(Canvas canvas) {
		// Using the height as the slant makes the panel edges 45 degrees.
		int anglePadding = getHeight();

		int w = getWidth();
		int h = getHeight();

		// With w = 200 and h = 40, the left panel ends at -60 and the right one at 60. Their
		// diagonal seams then overlap by 40 px, for example from x 100 to 140 at the top, so
		// together they cover the whole button.
		int animInLeftStop = -Math.round(w / 2f) + anglePadding;
		int animInRightStop = Math.round(w / 2f) - anglePadding;

		int animInLeftStart = -w;
		int animInRightStart = w;

		int animLeftStart = animInLeftStart;
		int animRightStart = animInRightStart;
		int animLeftStop = animInLeftStop;
		int animRightStop = animInRightStop;

		// if not animation in, swap start and stop values
		if (!mAnimIn) {
			animLeftStart = animInLeftStop;
			animRightStart = animInRightStop;
			animLeftStop = animInLeftStart;
			animRightStop = animInRightStart;
		}

		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setStyle(Style.FILL);

		Path pLeft = new Path();
		pLeft.moveTo(0,0);
		pLeft.lineTo(w,0);
		pLeft.lineTo(w - anglePadding,h);
		pLeft.lineTo(0, h);
		pLeft.close();

		Path pRight = new Path();
		pRight.moveTo(anglePadding, 0);
		pRight.lineTo(w, 0);
		pRight.lineTo(w, h);
		pRight.lineTo(0, h);
		pRight.close();

		long currentTime = System.currentTimeMillis() - mStartTime;

		// Past the duration this frame still draws at the clamped final position. Clearing
		// mAnimate stops later onDraw calls from running the animation and ends the Handler loop.
		if (currentTime > mAnimDuration) {
			mAnimate = false;
		}

		float pos = (float) currentTime / mAnimDuration;

		if (pos > 1f) {
			pos = 1f;
		}

		// Eases the progress so the panels speed up and then slow down.
		pos = INTERPOLATOR.getInterpolation(pos);

		float left = map(pos, 0f, 1f, animLeftStart, animLeftStop);
		float right = map(pos, 0f, 1f, animRightStart, animRightStop);

		canvas.save();
		canvas.translate(left, 0f);
		canvas.drawPath(pLeft, p);
		canvas.restore();

		canvas.save();
		canvas.translate(right, 0f);
		canvas.drawPath(pRight, p);
		canvas.restore();

	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
	 * that has one, such as the UI thread.
	 */
	private void startAnimation(int duration, final AnimListener listener) {
		mStartTime = System.currentTimeMillis();
		mAnimDuration = duration;
		mAnimate = true;
		mAnimDone = false;

		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// mAnimate is cleared only inside runAnimation. The loop therefore ends only after
				// a draw has seen the elapsed time pass the duration, and the listener is called
				// once at that point.
				if (!mAnimate) {
					// call listener if set
					if (listener != null) {
						// set animation done before calling the listener
						mAnimDone = mAnimIn;
						listener.onDone(CustomFontButton.this);
					}

				} else {
					CustomFontButton.this.invalidate();
					sendEmptyMessageDelayed(0, 50);
				}
			}
		};

		// Sends the first message at once; each later message is scheduled 50 ms after the
		// previous one.
		h.sendEmptyMessage(0);
	}

	public void startInAnim(int inDuration) {
		startInAnim(inDuration, null);
	}

	public void startInAnim(int inDuration, AnimListener listener) {
		mAnimIn = true;
		startAnimation(inDuration, listener);
	}

	public void startOutAnim(int outDuration) {
		startOutAnim(outDuration, null);
	}

	public void startOutAnim(int outDuration, AnimListener listener) {
		mAnimIn = false;
		startAnimation(outDuration, listener);
	}

	/**
	 * Linear remap of val from one range to another; for example, map(0.5, 0, 1, -200, -60) gives
	 * -130.
	 */
	public static final float map(float val, float fromStart, float fromStop,
			float toStart, float toStop) {
		return (((val - fromStart) / (fromStop - fromStart) * (toStop - toStart)) + toStart);
	}

}
