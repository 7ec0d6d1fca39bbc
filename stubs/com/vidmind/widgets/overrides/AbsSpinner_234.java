// Stand-in for the AbsSpinner of a patched copy of Android 2.3.4's Gallery, which can't be had here (see the README).
package com.vidmind.widgets.overrides;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

/**
 * Stand-in for the AbsSpinner of a patched copy of Android 2.3.4's Gallery, which is not served;
 * see AdapterView_234.
 */
public class AbsSpinner_234 extends AdapterView_234<SpinnerAdapter> {

	public AbsSpinner_234(Context context) {
		super(context);
	}

	public AbsSpinner_234(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsSpinner_234(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Declared here because it is looked up by name through reflection.
	 */
	@Override
	public int pointToPosition(int x, int y) {
		return super.pointToPosition(x, y);
	}
}
