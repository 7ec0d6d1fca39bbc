/*
 * Turns a horizontal gallery of one-minute items into a time picker, with an analog clock, a
 * digital readout and a warning line as its display. The reference time in mCalendar and the
 * selected gallery index together give the picked time: the index minus the adapter offset is a
 * minute offset, which is added to the reference. Each selection updates the clock and the
 * readout, then sends one delayed change notice. Touches fade the gallery in and the arrows out,
 * and a quick tap steps one minute to the tapped side. Selection sounds stay off until the first
 * touch event reaches the view.
 */
package se.zenleren.promillekoll.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vidmind.widgets.overrides.AdapterView_234;

import java.util.Calendar;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.adapter.ClockAdapter;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.util.Constants;

public class ClockSpinner extends RelativeLayout implements View.OnTouchListener,
		AdapterView_234.OnItemSelectedListener {

	// INSTANCE VARIABLES
	private Handler mChangeHandler;

	private View mArrowLeft, mArrowRight;

	/**
	 * mCenterX is half the view width and splits taps into left and right. mWarningLineNorm is the
	 * last warning norm, where 1.0 or more means warning.
	 */
	private float mCenterX, mWarningLineNorm;

	/**
	 * Last selected gallery index, the base for one-step taps.
	 */
	private int mPosition;

	/**
	 * Minutes from the reference time to the selection, negative for earlier; getTimeInMillis adds
	 * it to mCalendar.
	 */
	private int mMinutesFromNowSelected = 0;

	/**
	 * mMute starts true, so selections made before any touch, such as the initial one, play no
	 * sound.
	 */
	private boolean mIsEditMode = true, mMute = true;

	private ClockWarningLineView mWarningLine;

	private ClockView mClockView;

	private AnimateableGallery mClockSlider;

	private Calendar mCalendar;

	/**
	 * Minutes since midnight of mCalendar; 14:05 gives 14 * 60 + 5 = 845.
	 */
	private int mCurrentTime;

	private TextView mDigitalTime;

	private Animation mAnimIn, mAnimOut;

	private AlphaAnimation mAnimSemiIn, mAnimSemiOut;

	private int mColor, mWarningColor;

	private Spinner.ChangeListener mChangeListener;

	/**
	 * Final values computed once in the constructor from the clock at that moment; later calls
	 * rely on the gallery layout they fixed.
	 */
	private final int CLOCK_SLIDER_MINUTES_PRE_NOW, CLOCK_SLIDER_MINUTES_POST_NOW;

	// CONSTRUCTORS

	public ClockSpinner(Context context) {
		this(context, null);
	}

	public ClockSpinner(Context context, AttributeSet set) {
		this(context, set, 0);

	}

	@SuppressLint("NewApi")
	public ClockSpinner(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		View v = LayoutInflater.from(context).inflate(
				R.layout.widget_clockspinner, this, true);

		// The Handler binds to the constructing thread's looper, so changed() runs on that thread.
		mChangeHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mChangeListener.changed();
			}
		};

		mColor = getResources().getColor(R.color.data_lines);
		mWarningColor = getResources().getColor(R.color.red);

		mWarningLine = (ClockWarningLineView) v
				.findViewById(R.id.clock_warning_line);
		mClockView = (ClockView) v.findViewById(R.id.clockview);
		mArrowLeft = v.findViewById(R.id.arrow_left_img);
		mArrowRight = v.findViewById(R.id.arrow_right_img);
		mClockSlider = (AnimateableGallery) v.findViewById(R.id.clock_slider);
		// Number of one-minute slider items before "now", from the session start limit up to one
		// minute before now. For a limit 90 minutes ago this is 89, so there are 89 + 720 + 1 = 810
		// items and index 89 is now.
		CLOCK_SLIDER_MINUTES_PRE_NOW = (int) ((System.currentTimeMillis() - UserManager.INSTANCE
				.getActiveSessionStartTimeLimit()) / 60000) - 1;
		CLOCK_SLIDER_MINUTES_POST_NOW = Constants.EDIT_FUTURE_LIMIT_HOURS_FROM_NOW * 60;
		// The adapter gets the total item count and the index of "now"; onItemSelected subtracts
		// this offset to get minutes.
		mClockSlider.setAdapter(new ClockAdapter(context,
				CLOCK_SLIDER_MINUTES_PRE_NOW + CLOCK_SLIDER_MINUTES_POST_NOW,
				CLOCK_SLIDER_MINUTES_PRE_NOW));
		mClockSlider.setOnItemSelectedListener(this);
		mClockSlider.setOnTouchListener(this);

		mCalendar = Calendar.getInstance();
		mCurrentTime = (mCalendar.get(Calendar.HOUR_OF_DAY) * 60 + mCalendar
				.get(Calendar.MINUTE));

		// Starting at the "now" index gives a zero minute offset.
		mClockSlider.setSelection(CLOCK_SLIDER_MINUTES_PRE_NOW);
		mClockView.setTime(mCurrentTime);

		mDigitalTime = (TextView) findViewById(R.id.digital_time_txt);

		mAnimIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
		mAnimOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
		mAnimSemiIn = new AlphaAnimation(0, 1);
		mAnimSemiOut = new AlphaAnimation(1, 0);
		mAnimIn.setFillAfter(true);
		mAnimOut.setFillAfter(true);
		mAnimSemiIn.setFillAfter(true);
		mAnimSemiOut.setFillAfter(true);
		mAnimIn.setDuration(1000);
		mAnimOut.setDuration(1000);
		mAnimSemiIn.setDuration(1000);
		mAnimSemiOut.setDuration(1000);

		// The start state is set here: the gallery and digital time fade out after 500 ms, and the
		// arrows fade in. Fill-after keeps those end alphas.
		mAnimSemiOut.setStartOffset(500);
		mClockSlider.startAnimation(mAnimSemiOut);
		mArrowLeft.startAnimation(mAnimIn);
		mArrowRight.startAnimation(mAnimIn);
		mAnimOut.setStartOffset(500);
		mDigitalTime.startAnimation(mAnimOut);
	}

	// OVERRIDE AND IMPLEMENT

	public void setWarningLine(float norm) {
		mWarningLineNorm = norm;
		// A norm of 1.0 or more turns the clock hands to the warning colour.
		mClockView.setOverWarning(isWarning());
		mWarningLine.setNorm(norm);

	}

	private boolean isWarning() {
		return mWarningLineNorm >= 1.0F;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCenterX = w * 0.5F;
	}

	public void setEditMode(boolean isEditMode) {
		mIsEditMode = isEditMode;
		// Besides disabling the gallery, onTouch consumes all events while edit mode is off.
		mClockSlider.setDisabled(!isEditMode);

		if (mIsEditMode) {
			mArrowLeft.startAnimation(mAnimIn);
			mArrowRight.startAnimation(mAnimIn);
		} else {
			mArrowLeft.startAnimation(mAnimOut);
			mArrowRight.startAnimation(mAnimOut);
		}
	}

	public void setChangeListener(Spinner.ChangeListener listener) {
		mChangeListener = listener;
	}

	@Override
	public void onItemSelected(AdapterView_234< ? > parent, View view, int position,
			long id) {
		if (!mMute) {
			EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.SPINNER_CHANGE);
		}

		this.mPosition = position;
		// With offset 89 and position 99, the offset is +10; a reference of 845 then gives 855,
		// shown as "14:15".
		mMinutesFromNowSelected = position
				- ((ClockAdapter) mClockSlider.getAdapter()).getOffset();
		int time = mCurrentTime + mMinutesFromNowSelected;
		mClockView.setTime(time);
		mDigitalTime.setTextColor(isWarning() ? mWarningColor : mColor);
		mDigitalTime.setText(minutesToTime(time));

		if (mChangeListener != null) {
			// Removing before resending makes a burst of selections within CHANGE_TIMEOUT_MS end
			// in a single changed() call after the last one.
			mChangeHandler.removeMessages(0);
			mChangeHandler.sendEmptyMessageDelayed(0, Spinner.CHANGE_TIMEOUT_MS);
		}

	}

	// DETECT MUTE FOR SPINNER CLICK EFFECT
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch event reaching this view unmutes it for the rest of its life.
		mMute = false;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Replaces the reference time and moves the gallery's "now" to it, if it fits the gallery
	 * range.
	 */
	public void setTimeInMillis(long timestamp) {

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		mCalendar = cal;
		mCurrentTime = (mCalendar.get(Calendar.HOUR_OF_DAY) * 60 + mCalendar
				.get(Calendar.MINUTE));

		mClockView.setTime(mCurrentTime);
		mDigitalTime.setText(minutesToTime(mCurrentTime));

		// SET TIME TO GALLERY
		Calendar now = Calendar.getInstance();

		// Calculates how many min back from now that time is.
		int minsago = (int) ((now.getTimeInMillis() - timestamp) / 60000);

		// Make sure gallery doesnt have to add items when setting mNow to new
		// value..
		if (minsago <= CLOCK_SLIDER_MINUTES_PRE_NOW
				&& minsago >= -CLOCK_SLIDER_MINUTES_POST_NOW) {
			((ClockAdapter) mClockSlider.getAdapter())
					.setNow(CLOCK_SLIDER_MINUTES_PRE_NOW - minsago);
			((ClockAdapter) mClockSlider.getAdapter()).notifyDataSetChanged();
			// The new offset and the selection are the same index, so the following selection
			// gives a zero minute offset. A timestamp 30 minutes ago with 89 pre-now items uses
			// index 59. Out-of-range times update only the clock and the text.
			mClockSlider.setSelection(CLOCK_SLIDER_MINUTES_PRE_NOW - minsago);
		}
	}

	/**
	 * Works on a copy so mCalendar stays the reference. Seconds and milliseconds are cleared, and
	 * Calendar.add handles day rollover: 23:50 plus 20 minutes gives 00:10 the next day.
	 */
	public long getTimeInMillis() {
		Calendar time = Calendar.getInstance();
		time.setTime(mCalendar.getTime());
		time.set(Calendar.MILLISECOND, 0);
		time.set(Calendar.SECOND, 0);
		time.add(Calendar.MINUTE, mMinutesFromNowSelected);
		return time.getTimeInMillis();
	}

	@Override
	public void onNothingSelected(AdapterView_234< ? > parent) {
	}

	// PRIVATE METHODS

	private String minutesToTime(int minutes) {
		// The input can exceed a day or be negative, since it is a reference plus an offset; 1450
		// gives h = 0, m = 10, "00:10".
		int h = minutes / 60 % 24;
		int m = minutes % 60;
		if (minutes < 0) {
			// add one whole 24h to cycle right way
			int wrapped = minutes % (24 * 60) + 24 * 60;
			h = wrapped / 60 % 24;
			m = wrapped % 60;
		}
		return String.format("%02d:%02d", h, m);
	}

	/**
	 * Time of the last ACTION_DOWN; an ACTION_UP within 200 ms of it counts as a tap.
	 */
	private long prevDownTime = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumeEvent = false;
		if (mIsEditMode) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				prevDownTime = System.currentTimeMillis();
				mDigitalTime.setTextColor(isWarning() ? mWarningColor : mColor);
				// Zero offsets make the touch fades start at once. The same Animation objects
				// serve the arrows, the text and the resting fades, so offsets must be set before
				// each start.
				mAnimOut.setStartOffset(0);
				mAnimIn.setStartOffset(0);
				mClockSlider.startAnimation(mAnimSemiIn);
				mArrowLeft.startAnimation(mAnimOut);
				mArrowRight.startAnimation(mAnimOut);
				mDigitalTime.startAnimation(mAnimIn);
				mWarningLine.setDrawLine(true);

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Detect fast clicks for updating selected time
				if (System.currentTimeMillis() - prevDownTime < 200) {
					if (event.getX() < mCenterX) {
						int newPos = mPosition - 1;
						// Keeps the step on the first item.
						if (newPos < 0) {
							newPos = 0;
						}
						mClockSlider.setSelection(newPos);
					} else {
						// Clamps the forward step at the last gallery index.
						int count = mClockSlider.getAdapter().getCount();
						int newPos = mPosition + 1;
						if (newPos > count - 1) {
							newPos = count - 1;
						}
						mClockSlider.setSelection(newPos);
					}
				}

				// After release, a 500 ms delay returns to the resting look: gallery and text
				// hidden, arrows shown.
				mAnimOut.setStartOffset(500);
				mAnimIn.setStartOffset(500);
				mClockSlider.startAnimation(mAnimSemiOut);
				mArrowLeft.startAnimation(mAnimIn);
				mArrowRight.startAnimation(mAnimIn);
				mDigitalTime.startAnimation(mAnimOut);

				// The listener is set again on each release. The warning line stays visible until
				// the gallery's fade-out ends.
				mAnimSemiOut
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {

								mWarningLine.setDrawLine(false);
							}
						});
			}

		} else {
			consumeEvent = true;
		}
		// False lets the gallery handle the touch itself in edit mode; true blocks it when editing
		// is off.
		return consumeEvent;

	}

	public int getClockSliderMinutesPreNow() {
		return CLOCK_SLIDER_MINUTES_PRE_NOW;
	}

}
