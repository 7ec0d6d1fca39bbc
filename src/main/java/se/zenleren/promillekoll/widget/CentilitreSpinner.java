/*
 * Spinner that maps list positions to centilitre amounts in reverse order, so that position 0
 * holds 100 cl, and labels each selection with a formatted amount; every constructor chains to the
 * three-argument one, which hands MAX_VAL to the base spinner.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vidmind.widgets.overrides.AdapterView_234;

import se.zenleren.promillekoll.R;

/**
 * Spinner for picking the number of centilitres
 *
 */
public class CentilitreSpinner extends Spinner{
	
	private static final int MIN_VAL = 0;
	private static final int MAX_VAL = 100;
	
	private String mFormat;

	public CentilitreSpinner(Context context) {
		this(context, null);
	}

	public CentilitreSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CentilitreSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, MAX_VAL);
		mFormat = context.getString(R.string.format_centilitre);
	}

	public void setCentilitre(int cl){
		// Animates by default.
		setCentilitre(cl, true);
	}
	
	public void setCentilitre(int cl, boolean animate){
		// Inverse of getCentilitre: 33 cl selects position 67.
		setPosition(MAX_VAL - cl + MIN_VAL, animate);
	}

	public int getCentilitre(){
		return MAX_VAL - getPosition() + MIN_VAL;
	}
	
	public static int getCentilitreForPos(int position){
		// Static, so a position can be converted without an instance: position 0 gives 100 and
		// position 100 gives 0.
		return MAX_VAL - position + MIN_VAL;		
	}

	@Override
	public void onItemSelected(AdapterView_234<?> parent, View view,
			int position, long id) {
		savePosition(position);
		// Uses the position argument directly, so the label matches the new selection.
		setText(String.format(mFormat, getCentilitreForPos(position)));
	}
}
