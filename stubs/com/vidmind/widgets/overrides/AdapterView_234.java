// Stand-in for the AdapterView of a patched copy of Android 2.3.4's Gallery, which can't be had here (see the README).
package com.vidmind.widgets.overrides;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;

/**
 * Stand-in for the AdapterView of a patched copy of Android 2.3.4's Gallery, which is not served.
 * Layout, touch scrolling, fling and selection are handed on to android.widget.Gallery; this
 * class gives the listener types whose callbacks receive this view as the parent. A selection set
 * with setSelection(position, animate) is reported at once, before the Gallery lays it out; one
 * set with setSelection(position) is reported once laid out. Each selection is reported once.
 */
public class AdapterView_234<T extends Adapter> extends Gallery {

	public interface OnItemSelectedListener {
		void onItemSelected(AdapterView_234<?> parent, View view, int position, long id);

		void onNothingSelected(AdapterView_234<?> parent);
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterView_234<?> parent, View view, int position, long id);
	}

	/**
	 * The first laid-out position, read by name through reflection. Gallery_234 keeps it equal to
	 * getFirstVisiblePosition().
	 */
	int mFirstPosition;

	private OnItemSelectedListener mOnItemSelectedListener;

	private int mReportedPosition = INVALID_POSITION;

	public AdapterView_234(Context context) {
		super(context);
	}

	public AdapterView_234(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdapterView_234(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
		super.setOnItemSelectedListener(listener == null ? null
				: new android.widget.AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						reportSelection(view, position);
					}

					@Override
					public void onNothingSelected(android.widget.AdapterView<?> parent) {
						mReportedPosition = INVALID_POSITION;
						listener.onNothingSelected(AdapterView_234.this);
					}
				});
	}

	@Override
	public void setSelection(int position, boolean animate) {
		super.setSelection(position, animate);
		reportSelection(getSelectedView(), position);
	}

	private void reportSelection(View view, int position) {
		if (mOnItemSelectedListener != null && position != mReportedPosition && position >= 0
				&& position < getCount()) {
			mReportedPosition = position;
			mOnItemSelectedListener.onItemSelected(this, view, position, getItemIdAtPosition(position));
		}
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null
				: new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						listener.onItemClick(AdapterView_234.this, view, position, id);
					}
				});
	}
}
