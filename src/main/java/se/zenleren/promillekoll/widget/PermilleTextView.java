package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.text.DecimalFormat;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.util.Util;

/**
 * The TextView which displays the permille
 */
public class PermilleTextView extends CustomFontTextView {

	private int mColorRed;
	private int mColorDefault;
	private String mPermilleOverflowTxt;
	private final DecimalFormat permilleFormat = Util.getPermilleFormat();

	public PermilleTextView(Context context) {
		super(context);
		init();
	}

	public PermilleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PermilleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * All three constructors call this, so the colors and the overflow text are always loaded once
	 * before any norm is set.
	 */
	private void init() {
		mColorRed = getResources().getColor(R.color.red);
		mColorDefault = getResources().getColor(R.color.ok_txt);
		mPermilleOverflowTxt = getResources().getString(
				R.string.permille_over_limit);
	}

	/**
	 * Set the permille norm for this TextView
	 * 
	 * @param norm
	 *            the norm to be displayed
	 */
	public void setPermilleNorm(final float norm) {
		// Color red if over norm
		setTextColor(norm >= 0.00059500005F ? mColorRed : mColorDefault);

		// Format and display
		String text = permilleFormat.format(norm);
		// if out of bounds, display the overflow text
		if (UserManager.isPermilleOverDisplayLimit(norm)) {
			// Past the display limit the number is replaced by the overflow text, but the text
			// color chosen above is kept.
			text = mPermilleOverflowTxt;
		}
		setText(text);
	}

}
