// Stand-in for a patched copy of Android 2.3.4's Gallery, which can't be had here (see the README).
package com.vidmind.widgets.overrides;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Stand-in for a patched copy of Android 2.3.4's Gallery, which is not served; see
 * AdapterView_234. It gives the private members that subclasses reach by name through
 * reflection: a fling runnable that scrolls by a distance through the Gallery's own scroll
 * tracking and then centres the selected child, the centre helpers and the positions it keeps in
 * step with the Gallery.
 */
public class Gallery_234 extends AbsSpinner_234 {

	private static final int SCROLL_DURATION = 250;

	private static final int FRAME_MILLIS = 16;

	private final FlingRunnable mFlingRunnable = new FlingRunnable();

	private int mDownTouchPosition = INVALID_POSITION;

	private View mSelectedChild;

	public Gallery_234(Context context) {
		super(context);
	}

	public Gallery_234(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Gallery_234(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int getCenterOfGallery() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	protected void stopFling(boolean scrollIntoSlots) {
		mFlingRunnable.stop(scrollIntoSlots);
	}

	private void scrollIntoSlots() {
		View selected = getSelectedView();
		if (selected != null) {
			mFlingRunnable.startUsingDistance(getCenterOfGallery() - getCenterOfView(selected));
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		mFlingRunnable.stop(false);
		mDownTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());
		return super.onDown(e);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		trackPositions();
	}

	/**
	 * The Gallery calls this after every step of its scroll tracking.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		trackPositions();
	}

	private void trackPositions() {
		mFirstPosition = getFirstVisiblePosition();
		mSelectedChild = getSelectedView();
	}

	private class FlingRunnable implements Runnable {

		private final Scroller mScroller = new Scroller(getContext());

		private int mLastFlingX;

		public void startUsingDistance(int distance) {
			if (distance == 0)
				return;
			removeCallbacks(this);
			mLastFlingX = 0;
			mScroller.startScroll(0, 0, distance, 0, SCROLL_DURATION);
			postDelayed(this, FRAME_MILLIS);
		}

		public void stop(boolean scrollIntoSlots) {
			removeCallbacks(this);
			mScroller.forceFinished(true);
			if (scrollIntoSlots)
				scrollIntoSlots();
		}

		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int x = mScroller.getCurrX();
			// The Gallery's scroll tracking moves the children opposite to the distance scrolled.
			onScroll(null, null, mLastFlingX - x, 0);
			mLastFlingX = x;
			if (more)
				postDelayed(this, FRAME_MILLIS);
			else
				scrollIntoSlots();
		}
	}
}
