/*
 * Spinner that maps list positions to ages in reverse order, so that lower positions hold higher
 * ages, and labels each selection with a formatted age string; every constructor chains to the
 * three-argument one, which hands MAX_AGE to the base spinner.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vidmind.widgets.overrides.AdapterView_234;

import se.zenleren.promillekoll.R;

/**
 * Spinner for picking the age
 *
 */
public class AgeSpinner extends Spinner{

	private static final int MIN_AGE = 17;
	private static final int MAX_AGE = 103;

	private final String mFormat;

	public AgeSpinner(Context context) {
		this(context, null);
	}

	public AgeSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AgeSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, MAX_AGE);
		mFormat = context.getString(R.string.format_age);
	}

	public int getAge(){
		// Position 0 gives 120 and position 103 gives 17.
		return MAX_AGE - getPosition() + MIN_AGE;
	}

	public void setAge(int age){
		// Inverse of getAge: an age of 30 selects position 90.
		setPosition(MAX_AGE - age + MIN_AGE);
	}

	@Override
	public void onItemSelected(AdapterView_234<?> parent, View view,
			int position, long id) {
		// The position is saved before formatting, because getAge derives the age from getPosition
		// rather than from the position argument.
		savePosition(position);
		setText(String.format(mFormat, getAge()));
	}
}
