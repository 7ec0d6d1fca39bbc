/*
 * Picks a fraction from 1.0 down to 0.0 in steps of 0.001, where position p stands for 1 - p/1000.
 * Each selection is stored and labelled as a percent with one decimal.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vidmind.widgets.overrides.AdapterView_234;

import java.text.NumberFormat;
import java.util.Locale;

public class PercentSpinner extends Spinner{

	private static final float MIN_VAL = 0.0000f, MAX_VAL = 1.0000f;
	private static final int COUNT = 1001;
	/**
	 * The French locale formats with a decimal comma, so 0.355 shows as 35,5 with a percent sign;
	 * one decimal is always shown.
	 */
	private final NumberFormat nf = NumberFormat.getPercentInstance(Locale.FRANCE);

	public PercentSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle,COUNT);
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
	}

	public PercentSpinner(Context context) {
		this(context, null);
	}

	public PercentSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void onItemSelected(AdapterView_234<?> parent, View view,int position, long id) {
		savePosition(position);
		setText(nf.format(getNormForPosition(position)));
	}

	public void setNorm(float norm) {
		setNorm(norm, true);
	}

	public void setNorm(float norm, boolean animate) {
		// Values outside 0..1 throw instead of picking a position off the list.
		if(norm > MAX_VAL || norm < MIN_VAL)
			throw new IllegalArgumentException("norm should be between 0 and 1");
		// Position is round(1000 × (1 - norm)): a norm of 0.25 gives 750.
		setPosition(Math.round(-(COUNT - 1)*(norm-MAX_VAL)),animate);
	}

	public float getNorm() {
		// Inverse of setNorm: position 750 gives 1 - 750/1000 = 0.25.
		return MAX_VAL-(getPosition()/(float)(COUNT - 1));
	}

	public static float getNormForPosition(int position) {
		return MAX_VAL-(position/((float)(COUNT - 1)));
	}
}
