/*
 * Spinner over 1001 positions for a fraction from 0 to 1 in steps of 0.001, shown with a
 * French-locale percent format that keeps exactly one fraction digit. The gallery runs in inverted
 * order. getNormForPosition and setNorm convert between a fraction and a position.
 */
package se.zenleren.promillekoll.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;

import java.text.NumberFormat;
import java.util.Locale;

import se.zenleren.promillekoll.model.Drink;

public class PercentSpinner extends BaseSnappedSpinner {
	private static final String TAG = PercentSpinner.class.getSimpleName();
    private static final float MAX_VAL = 1f;
    private final static float MIN_VAL = 0f;

    private static final int COUNT = 1001;

    private final NumberFormat nf = NumberFormat.getPercentInstance(Locale.FRANCE);

    public PercentSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PercentSpinner(Context context) {
        this(context, null);
    }

    public PercentSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);

        mGallery.setInvertedPosition(true);
        mGallery.setPositions(COUNT);
    }

    public void setData(Drink.Type type) {
        if (type != null) {
            switch (type) {
                case BEER:
                    setBeerPositions();
                    break;
                default:
                    mGallery.clear();
                    break;
            }
        }
    }

    /**
     * Under getNormForPosition these positions mean 2.8, 3.5, 4.5, 5.6 and 7.0 %.
     */
    private void setBeerPositions() {
    	mGallery.clear();
    	mGallery.addSnappedPosition(28);
    	mGallery.addSnappedPosition(35);
    	mGallery.addSnappedPosition(45);
    	mGallery.addSnappedPosition(56);
    	mGallery.addSnappedPosition(70);
    }

    @Override
    public void onPositionChanged(int position) {
        setText(nf.format(getNormForPosition(position)));
        savePosition(position);
        if (mListener != null) {
            mListener.onPositionChanged(position);
        }
    }

    public void setNorm(float norm) {
        setNorm(norm, true);
    }

    public void setNorm(float norm, boolean animate) {
        if (norm > MAX_VAL || norm < MIN_VAL) {
            throw new IllegalArgumentException("norm should be between 0 and 1");
        }
        // With COUNT 1001 this is 1001 - round((1 - norm) * 1001). Norm 0.05 gives 1001 - 951 =
        // 50, norm 0 gives 0, and norm 1 gives 1001, which is clamped below to the last index
        // 1000.
        int position = COUNT - Math.round((norm - MAX_VAL) * -(COUNT));
        if (position == COUNT) {
            position = COUNT - 1;
        }
        setPosition(position, animate);
    }
    
    @Override
    public void setPosition(int position, boolean animate) {
    	mGallery.setPosition(position, animate);
        setText(nf.format(getNormForPosition(position)));
    }

    public float getNorm() {
        return getNormForPosition(getPosition());
    }

    /**
     * Reduces to position / 1000: position 50 flips to 950, and 1 - 950/1000 = 0.05.
     */
    public static float getNormForPosition(int position) {
        int steps = COUNT - 1;
        position = COUNT - position - 1;
        return MAX_VAL - (position / (float) steps);
    }

    @Override
    public int getPosition() {
    	// Reads the gallery index from the other end, so gallery index 0 reports position 1000.
    	return COUNT - 1 - mGallery.getPosition();
    }

    @Override
    public int getCount() {
        return COUNT;
    }
    
	@Override
	public void setWarningPosition(int position) {
		// The warning position reaches the gallery one step higher than given.
		mGallery.setWarningPosition(position + 1);
	}
}
