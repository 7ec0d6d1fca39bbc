/*
 * Turns raw device angles into portrait or landscape Configuration values and notifies a single
 * listener when the state flips. Switching uses different thresholds in each direction, so small
 * wobbles near a boundary do not toggle the state. One instance is shared through getInstance.
 */
package se.zenleren.promillekoll.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;

import se.zenleren.promillekoll.PromilleApplication;

public class OrientationManager extends OrientationEventListener {
	public interface OrientationChangeListener {
		public void onOrientationChanged(int orientation);
	}
	
	private static final String TAG = OrientationManager.class.getName();

	private int mPreviousOrientation;
	private OrientationChangeListener mOrientationChangeListener;
	private int mPreviousAngle;
	
	private static OrientationManager sInstance;
	private Context mContext;

	private OrientationManager(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Keeps the context from the first call; later contexts are ignored.
	 */
	static public OrientationManager getInstance(Context context) {
		if(sInstance == null)
			sInstance = new OrientationManager(context);
		return sInstance;
	}

	public int getOrientation() {
		return mPreviousOrientation;
	}

	public void setOrientation(int orientation) {
		mPreviousOrientation = orientation;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN)
			return;

		Log.d("OrientationManager", "orientation: " + orientation);

		// Fix to force the orientation value
		if (mPreviousOrientation == Configuration.ORIENTATION_UNDEFINED) {
			mPreviousOrientation = mContext.getResources().getConfiguration().orientation;
			if (mOrientationChangeListener != null)
				mOrientationChangeListener.onOrientationChanged(mPreviousOrientation);
		}
		
		// A portrait position can give angles just above 0 or just below 360
		if (mPreviousOrientation == Configuration.ORIENTATION_LANDSCAPE
				&& ((mPreviousAngle > 10 && orientation <= 10) || 
					((mPreviousAngle < 350 && mPreviousAngle > 270) && orientation >= 350))) {

			if (mOrientationChangeListener != null)
				mOrientationChangeListener.onOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
			
			mPreviousOrientation = Configuration.ORIENTATION_PORTRAIT;
		}

		// Portrait to landscape needs the angle to rise past 75 while staying below 270, or fall
		// to 285 or below while staying above 180; for example 60 then 80. These ranges never
		// overlap the portrait ones, so one call switches at most once.
		if (mPreviousOrientation == Configuration.ORIENTATION_PORTRAIT
				&& ((mPreviousAngle < 75 && orientation >= 75 && orientation < 270) || 
					(mPreviousAngle > 285 && orientation  <= 285 && orientation > 180))) {
			if (mOrientationChangeListener != null)
				mOrientationChangeListener.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
			mPreviousOrientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		// Kept for the next call's crossing checks.
		mPreviousAngle = orientation;
	}

	public void setOrientationChangedListener(OrientationChangeListener listener) {
		mOrientationChangeListener = listener;
	}

	/**
	 * A missing setting defaults to 0 and so counts as locked.
	 */
	public static boolean isHardwareOrientationLocked() {
		return Settings.System.getInt(PromilleApplication.getInstance().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
	}

	public static boolean isAutoRotationEnabled() {
		return !isHardwareOrientationLocked();
	}
}
