package se.zenleren.promillekoll.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;

/**
 * Tracks device orientation and tilt from the orientation and accelerometer sensors.
 */
abstract public class OrientationChangeTracker implements SensorEventListener {
	
	protected static final float ORIENTATION_TILT_DEFAULT = 0.6f;
	protected static final float ORIENTATION_TILT_LANDSCAPE = 0.6f;
	protected static final float ORIENTATION_TILT_PORTRAIT = 0.6f;
	
	private Context mContext;
	private SensorManager mSensorManager;
	
	// our current known device orientation and tilt
	private int mOrientation = -1;
	/**
	 * |z|/g clamped to 1; for example, z = 4.9 m/s² gives 0.5.
	 */
	private float mTilt = 0.0f;
	private boolean mLandscape;
	private final boolean mIgnoreFirst;
    private boolean mFirst = true;

    // time of the last stable orientation reading
	private long mOrientationChangeTimeMillis = 0;
	
	// change time can be adjusted depending on app needs
	private static final long REQUIRED_CHANGE_TIME_MILLIS = 750;
	
	abstract public void onOrientationChanged(boolean landscape, float tilt);
	
	public OrientationChangeTracker(Context context) {
		this(context, false);
	}

	public OrientationChangeTracker(Context context, boolean ignoreFirst) {
		mContext = context;
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		mIgnoreFirst = ignoreFirst;
	}

	/**
	 * Both sensors are needed: the accelerometer tilt feeds the orientation branch's 180 test.
	 * stop() unregisters both.
	 */
	public void start() {
		// start our sensor
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public void stop() {
		// stop listening
		mSensorManager.unregisterListener(this);
	}

	public void onAccuracyChanged(Sensor sensor, int i) { }

	public void onSensorChanged(SensorEvent sensorEvent) {
		int orientation;

		// For the orientation sensor these are pitch and roll in degrees; for the accelerometer
		// they are y and z acceleration.
		float y = sensorEvent.values[1];
		float z = sensorEvent.values[2];

		switch (sensorEvent.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				float tilt = Math.abs(z / SensorManager.GRAVITY_EARTH);
				tilt = tilt > 1 ? 1 : tilt; // Limit to 1
				mTilt = tilt;
				break;
			case Sensor.TYPE_ORIENTATION:

				// Snaps pitch to the nearest 90 and drops the sign: y = −100 gives −90, which
				// becomes 90; y = −170 gives −180, which becomes 180.
				orientation = Math.round(y / 90) * 90 % 360;
				orientation = Math.abs(orientation);

				// Roll above 40° combined with tilt between 0.5 and 0.7 forces 180.
				boolean hit = Math.abs(z) > 40;
				final boolean isTiltedAtSweetSpot = 0.5f < mTilt && mTilt < 0.7f;
				if (hit && isTiltedAtSweetSpot) {
					orientation = 180;
				}
				
				// The timer is refreshed only by readings equal to mOrientation, so a differing
				// reading is accepted once 750 ms have passed since the last matching one. The
				// very first reading only starts the timer.
				if (mOrientation != orientation && mOrientationChangeTimeMillis != 0) {
					
					// ignore any "jitters" and only declare orientation change upon a stable change 
					if ((SystemClock.elapsedRealtime() - mOrientationChangeTimeMillis) 
							> REQUIRED_CHANGE_TIME_MILLIS) {
						mOrientation = orientation;
						
						// Multiples of 180 are landscape and 90 is portrait; for example, 180/90 =
						// 2, which is even.
						mLandscape = (((mOrientation + 360) % 360 / 90) % 2) == 0;

						// With ignoreFirst, the first accepted change is stored but not reported.
						if (!mFirst || !mIgnoreFirst) {
							onOrientationChanged(mLandscape, mTilt);
						}
					}
					// Cleared on any differing reading, even one rejected as jitter.
					mFirst = false;
					break;
				}
				
				// unchanged orientation, or the very first reading: remember the time
				mOrientationChangeTimeMillis = SystemClock.elapsedRealtime();
				break;
			default:
				break;
		}
	}
	
    /**
     * Helper function to determine if auto rotate is enabled. Returns true if it is. False otherwise.
     * @see {@link Settings.System#ACCELEROMETER_ROTATION}
     * @return boolean value indicating whether or not system has auto orientation turned on or off.
     */
    protected boolean isAutoOrientationEnabled() {
        // 1 means auto-rotate is on, and a missing setting reads as 0.
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
