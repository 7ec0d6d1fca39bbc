/*
 * Offers body lengths in a descending list. It converts between list position and length with
 * MAX_LENGTH - position + MIN_LENGTH and labels each selection through the format_length string.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vidmind.widgets.overrides.AdapterView_234;

import se.zenleren.promillekoll.R;

public class LengthSpinner extends Spinner {

	private static final int MIN_LENGTH = 54, MAX_LENGTH = 166;
	private final String mFormat;
	
	
	public LengthSpinner(Context context) {
		this(context,null);
	}
	
	public LengthSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LengthSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle,MAX_LENGTH);
		
		mFormat = context.getString(R.string.format_length);
	}
	
	/**
	 * Position and length always sum to 220: position 0 gives 220, the last position, 165, gives
	 * 55. setLength is the inverse.
	 */
	public int getLength() {
		return MAX_LENGTH - getPosition() + MIN_LENGTH;
	}
	
	public void setLength(int length) {
		// Inverse of getLength: a length of 180 gives position 166 - 180 + 54 = 40.
		setPosition(MAX_LENGTH - length + MIN_LENGTH);
	}

	@Override
	public void onItemSelected(AdapterView_234<?> parent, View view,int position, long id) {
		savePosition(position);
		setText(String.format(mFormat,getLength()));
	}

}
