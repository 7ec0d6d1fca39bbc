/*
 * Spinner with 181 cells whose index runs opposite to weight: the weight is 220 minus the
 * position, so position 0 shows 220 and position 180 shows 40. The label is the weight formatted
 * with the format_weight string.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vidmind.widgets.overrides.AdapterView_234;

import se.zenleren.promillekoll.R;

public class WeightSpinner extends Spinner {

	private final String mFormat;
	private static final int	MAX_WEIGHT = 181;
	private static final int	MIN_WEIGHT = 39;

	public WeightSpinner(Context context) {
		this(context, null);
	}

	public WeightSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeightSpinner(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle, MAX_WEIGHT);
		mFormat = context.getString(R.string.format_weight);
	}

	public int getWeight() {
		return MAX_WEIGHT - getPosition() + MIN_WEIGHT;
	}

	public void setWeight(int weight) {
		// Inverse of getWeight: a weight of 75 selects position 145, and getWeight at 145 gives 75
		// again.
		setPosition(MAX_WEIGHT - weight + MIN_WEIGHT);
	}

	@Override
	public void onItemSelected(AdapterView_234<?> adapter, View view, int position, long id) {
		savePosition(position);
		setText(String.format(mFormat, getWeight()));
	}
}
