/*
 * Composite spinner that inflates a layout holding a SnappedGallery, two arrow buttons and a
 * center view over the gallery. Arrow clicks step the gallery, and touches on the center view are
 * forwarded to it. The gallery's position callback updates the label, plays a change sound and
 * notifies the single registered listener. Subclasses use the protected gallery and listener
 * fields, and override onPositionChanged, setPosition and getCount for their own value ranges.
 */
package se.zenleren.promillekoll.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.audio.EffectsPlayer;

public class SnappedSpinner extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener, SnappedGallery.OnPositionChangedListener {
	private static final String TAG = SnappedSpinner.class.getSimpleName();
	
	protected SnappedGallery mGallery;
	private View mBtnLeft, mBtnRight, mCenter;
	protected OnPositionChangedListener mListener;
	private float prevDownX = -1f;
	/**
	 * Last position passed to savePosition, and -1 until the first change is saved.
	 */
	private int mSavedPosition = -1;
	
    // by default, edit mode is enabled. if disabled, then all direct user interaction with it is disabled
    private boolean mIsEditMode = true;
	private boolean mMute = false;

	public SnappedSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public SnappedSpinner(Context context) {
		this(context, null);
	}

	public SnappedSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs) {
		final View v = LayoutInflater.from(context).inflate(R.layout.widget_snapped_spinner, this,
				true);
		mGallery = (SnappedGallery) v.findViewById(R.id.snapped_gallery);
		mCenter = v.findViewById(R.id.touch_through);
		mBtnLeft = v.findViewById(R.id.btn_left);
		mBtnRight = v.findViewById(R.id.btn_right);

		mGallery.setOnPositionChangedListener(this);

		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mCenter.setOnClickListener(this);
		mCenter.setOnTouchListener(this);
	}

	public interface OnPositionChangedListener {
		void onPositionChanged(int position);
	}

	@Override
	public void onClick(View v) {
		// only trigger clicks when in edit mode
		if (mIsEditMode) {
			switch (v.getId()) {
			case R.id.btn_left: {
			    mGallery.goToNextPosition();
				break;
			}
			case R.id.btn_right: {
                mGallery.goToPrevPosition();
				break;
			}
			}
		}
	}

	/**
	 * Forwards touches to the gallery; returns true when the following click should be cancelled.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Outside edit mode every event is consumed and none reaches the gallery, so neither
		// scrolling nor the center click happens.
		boolean cancelClickEvent = true;
		// only full-activate touches when in edit mode
		if (mIsEditMode) {
			cancelClickEvent = false;
			mGallery.dispatchTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				prevDownX = event.getX();
			}
	
			// On release, a horizontal travel of 10 px or more since the last press counts as a
			// drag and the click is cancelled; anything less counts as a tap.
			if (prevDownX >= 0 && event.getAction() == MotionEvent.ACTION_UP) {
				// Check for "no move" onclick
				if (Math.abs(event.getX() - prevDownX) >= 10f) {
					cancelClickEvent = true;
				} else {
					cancelClickEvent = false;
				}
			}
		}
		return cancelClickEvent;
	}

	@Override
	public void onPositionChanged(int position) {
		savePosition(position);
		mGallery.setText(String.valueOf(position));

		if (mListener != null) {
			mListener.onPositionChanged(position);
		}
	}

	public void setChangeListener(OnPositionChangedListener listeners) {
		mListener = listeners;
	}

	/**
	 * With animation
	 */
	public void setPosition(int position) {
		setPosition(position, true);
	}
	
	public void setPosition(int position, boolean animate) {
	    mGallery.setPosition(position, animate);
        mGallery.setText(String.valueOf(position));	    
	}

	public int getSelectedPosition() {
		return mGallery.getSelectedPosition();
	}

	public boolean isOverWarningLimit() {
		return mGallery.isOverWarningLimit();
	}

	public void setWarningPosition(int position) {
		mGallery.setWarningPosition(position);
	}

	public int getCount() {
		// The base spinner reports no positions; subclasses return their own count.
		return 0;
	}
	
	public void setEditMode(boolean isEditMode) {
	    mIsEditMode = isEditMode;
	    mGallery.setDisabled(!mIsEditMode);
	}

	public int getPosition() {
		return mGallery.getPosition();
	}

	public void setText(String text) {
		mGallery.setText(text);
	}
	
	protected void savePosition(int position) {
		// A repeat of the saved position mutes the sound, so 5 then 5 is silent while 5 then 6
		// plays. This overwrites any value set through setMute.
		mMute = mSavedPosition == position;
		mSavedPosition = position;
		playSound();
	}
	
	public void setMute(boolean mute) {
		mMute = mute;
	}
	
	/**
	 * Plays the change sound unless muted. Doesn't save the current position.
	 */
	protected void playSound() {
		if (!mMute) {
			EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.SPINNER_CHANGE);
		}
	}
}
