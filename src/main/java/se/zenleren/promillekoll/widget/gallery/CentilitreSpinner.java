/*
 * Spinner over 100 positions showing centilitres, where position p stands for p + 1 cl, formatted
 * with a string resource. A drink type chooses which positions the gallery snaps to. setCentilitre
 * and getCentilitre convert between centilitres and positions through getCentilitreForPos.
 */
package se.zenleren.promillekoll.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.model.Drink;

public class CentilitreSpinner extends BaseSnappedSpinner {
	private static final String TAG = CentilitreSpinner.class.getSimpleName();
    private static final int COUNT = 100;
    
    private String mFormat;

    public CentilitreSpinner(Context context) {
        this(context, null);
    }

    public CentilitreSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CentilitreSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mFormat = context.getString(R.string.format_centilitre);

        mGallery.setPositions(COUNT);
    }

    /**
     * A null type leaves the snapped positions unchanged; any type other than BEER and BEER_BOTTLE
     * clears them.
     */
    public void setData(Drink.Type type) {
        if (type != null) {
            switch (type) {
                case BEER:
                    setBeerPositions();
                    break;
                case BEER_BOTTLE:
                    setBottlePositions();
                    break;
                default:
                    mGallery.clear();
                    break;
            }
        }
    }

    /**
     * Snapped positions are zero-based, so 24, 29, 32, 39, 49 and 56 land on 25, 30, 33, 40, 50
     * and 57 cl.
     */
    private void setBeerPositions() {
        mGallery.clear();
        mGallery.addSnappedPosition(24);
        mGallery.addSnappedPosition(29);
        mGallery.addSnappedPosition(32);
        mGallery.addSnappedPosition(39);
        mGallery.addSnappedPosition(49);
        mGallery.addSnappedPosition(56);
    }

    private void setBottlePositions() {
        mGallery.clear();
        mGallery.addSnappedPosition(24);
        mGallery.addSnappedPosition(32);
        mGallery.addSnappedPosition(49);
    }

    public int getCentilitre() {
        return getCentilitreForPos(getPosition());
    }

    public void setCentilitre(int cl) {
        setCentilitre(cl, true);
    }

    public void setCentilitre(int cl, boolean animate) {
        // Centilitres are one above the position, so 33 cl selects position 32.
        setPosition(cl - 1, animate);
    }

    public static int getCentilitreForPos(int position) {
        return position + 1;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public void onPositionChanged(int position) {
        setText(String.format(mFormat, getCentilitreForPos(position)));
        savePosition(position);
        if (mListener != null) {
            mListener.onPositionChanged(position);
        }
    }

    @Override
    public void setPosition(int position, boolean animate) {
    	mGallery.setPosition(position, animate);
        // The label is set here as well as in onPositionChanged, using the same format.
        setText(String.format(mFormat, getCentilitreForPos(position)));
    }
    
	@Override
	public void setWarningPosition(int position) {
		// The warning position reaches the gallery two steps lower than given.
		mGallery.setWarningPosition(position - 2);
	}
}
