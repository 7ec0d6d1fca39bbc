/*
 * Spinner whose label is looked up by position in a table of strings, with a unit suffix appended.
 * By default the table maps keys 1 to 100 to their own numbers and the unit is empty, and
 * replacing the table clears the gallery's snapped positions.
 */
package se.zenleren.promillekoll.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.Collection;

public class BaseSnappedSpinner extends SnappedSpinner {
	protected String mUnit;
	protected SparseArray<String> mValues;

	public BaseSnappedSpinner(Context context) {
		this(context, null);
	}

	public BaseSnappedSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseSnappedSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mUnit = "";
		setData();
	}
	
	private void setData() {
		SparseArray<String> values = new SparseArray<String>();
		for (int i = 0; i < 100; i++) {
			int index = i + 1;
			values.append(index, String.valueOf(index));
		}
		setData(values);
	}

	public void setData(SparseArray<String> values) {
		mValues = values;
		mGallery.clear();
	}
	
	/**
	 * A null collection is ignored and keeps the current snapped positions; otherwise it replaces
	 * them.
	 */
	public void setData(Collection<Integer> snappedPositions) {
		if (snappedPositions != null) {
			mGallery.clear();
			for(Integer position : snappedPositions){
				mGallery.addSnappedPosition(position);
			}
		}
	}

	public void setData(SparseArray<String> values, Collection<Integer> snappedPositions) {
		// Values go first because setData(values) clears the snapped positions that the second
		// call then adds.
		setData(values);
		setData(snappedPositions);
	}

	@Override
	public void onPositionChanged(int position) {
		if (mValues != null) {
			// Unlike the parent, this override doesn't call savePosition, so no change sound is
			// played from here.
			mGallery.setText(mValues.get(position) + " " + mUnit);
		}
		if (mListener != null) {
			mListener.onPositionChanged(position);
		}
	}
}
