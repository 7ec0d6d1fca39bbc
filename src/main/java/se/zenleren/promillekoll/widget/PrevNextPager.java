/*
 * Wraps a CustomViewPager with previous and next buttons, keeping the current page in mPos and
 * reporting each newly selected adapter item to a SwitchListener. setAdapter builds the
 * page-change listener that does all the bookkeeping: it records the position, hides the button
 * that would step past either end, and calls the switch listener. setEditMode(true) reuses that
 * listener, so setAdapter has to be called before it. Outside edit mode both buttons are hidden
 * and touches on the widget and its buttons are swallowed.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.adapter.ViewPagerAdapter;

public class PrevNextPager<T> extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener {

	public interface SwitchListener<T> {
		void onSwitch(T item);
	}

	private View mBtnLeft;
	private View mBtnRight;
	private ViewPagerAdapter<T> mAdapter;
	private CustomViewPager mViewPager;
	/**
	 * Page count, read once in setAdapter; the page listener uses it to hide the next button on
	 * the last page.
	 */
	private int mCount;
	/** Current item position */
	protected int mPos;
	private boolean mIsEditMode = true;
	private ViewPager.OnPageChangeListener mOnPageSelectedListener;
	private SwitchListener<T> switchListener;

	public PrevNextPager(Context context) {
		this(context, null);
	}

	public PrevNextPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PrevNextPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		View v = LayoutInflater.from(context).inflate(R.layout.widget_pager,
				this, true);
		mViewPager = (CustomViewPager) v.findViewById(R.id.widget_pager_drink);
		mBtnLeft = v.findViewById(R.id.widget_pager_prev);
		mBtnLeft.setOnClickListener(this);
		mBtnLeft.setOnTouchListener(this);
		mBtnRight = v.findViewById(R.id.widget_pager_next);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setOnTouchListener(this);
	}

	public void setEditMode(boolean isEditMode) {
		this.mIsEditMode = isEditMode;
		mViewPager.setEnabled(mIsEditMode);
		if (mIsEditMode) {
			// Replays the current position through the page listener so the buttons reappear with
			// the right ones hidden at the ends.
			mOnPageSelectedListener.onPageSelected(mPos);
		} else {
			mBtnLeft.setVisibility(View.INVISIBLE);
			mBtnRight.setVisibility(View.INVISIBLE);
		}
	}

	public void setAdapter(ViewPagerAdapter<T> adapter) {
		this.mAdapter = adapter;
		mViewPager.setAdapter(adapter);
		this.mCount = mViewPager.getAdapter().getCount();

		mOnPageSelectedListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				PrevNextPager.this.mPos = pos;

				if (mIsEditMode) {
					mBtnLeft.setVisibility(View.VISIBLE);
					mBtnRight.setVisibility(View.VISIBLE);

					// Example with mCount 3: at position 0 only the next button shows, at 1 both
					// show, at 2 only the previous one.
					if (mPos - 1 < 0) {
						mBtnLeft.setVisibility(View.INVISIBLE);
					}
					if (mPos + 1 >= mCount) {
						mBtnRight.setVisibility(View.INVISIBLE);
					}
				}

				if (switchListener != null)
					switchListener.onSwitch(mAdapter.getItem(pos));
			}
		};
		mViewPager.setOnPageChangeListener(mOnPageSelectedListener);
		// Runs the bookkeeping once for page 0 so the buttons and the switch listener match the
		// first page before any swipe happens.
		mOnPageSelectedListener.onPageSelected(0);
	}

	public void setItem(int item, boolean animate) {
		mViewPager.setCurrentItem(item, animate);
	}

	public T getItem() {
		return mAdapter.getItem(mPos);
	}

	public void setSwitchListener(SwitchListener<T> switchListener) {
		this.switchListener = switchListener;
	}

	@Override
	public void onClick(View v) {
		// A view with any other id leaves nextPos at 0 and jumps to the first page.
		int nextPos = 0;
		switch (v.getId()) {
		case R.id.widget_pager_next:
			nextPos = mPos + 1;
			break;
		case R.id.widget_pager_prev:
			nextPos = mPos - 1;
			break;
		}
		mViewPager.setCurrentItem(nextPos);
	}

	public void setPosition(int position) {
		mViewPager.setCurrentItem(position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true outside edit mode consumes the event so nothing else handles it.
		return mIsEditMode ? super.onTouchEvent(event) : true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Button touches are also fed to the pager so a swipe that starts on a button still drags
		// the pages; returning false lets the click through, while returning true outside edit
		// mode consumes the touch and blocks the click.
		if (mIsEditMode) {
			mViewPager.onTouchEvent(event);
			return false;
		} else
			return true;
	}

	public ViewPager getWrappedViewPager() {
		return mViewPager;
	}
}
