/*
 * Horizontal picker built on AnimateableGallery: ImageAdapter supplies mCount grid cells, and the
 * selected cell index is kept in mSavedPosition and shown in a label. Subclasses turn that index
 * into a value and override onItemSelected to format it. Every saved position plays a sound unless
 * muted, and the ChangeListener is told only after the selection has rested for CHANGE_TIMEOUT_MS.
 * A warning position turns the label and the selected grid line red for positions at or below it.
 */
package se.zenleren.promillekoll.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vidmind.widgets.overrides.AdapterView_234;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.audio.EffectsPlayer;

public class Spinner extends RelativeLayout implements AdapterView_234.OnItemSelectedListener,
		AdapterView_234.OnItemClickListener, View.OnClickListener, View.OnTouchListener {

	public static interface ChangeListener {
		void changed();
	}

	/**
	 * Milliseconds savePosition waits for the position to stop changing before notifying the
	 * listener.
	 */
	public static final int CHANGE_TIMEOUT_MS = 200;

	private int mSavedPosition = 0;
	private int mCount;
	private int mColorWarning;
	private int mColorDefault;
	/**
	 * -1 disables warnings; otherwise positions 0 through mWarningPos count as over the limit.
	 */
	private int mWarningPos = -1;
	private View mGridSelected;
	private View mArrowLeft;
	private View mArrowRight;
	private boolean mIsEditMode = true;
	private float mGridSpacingBig;
	private boolean mShouldAnimate = true;
	private final TextView mDescView;
	private AnimateableGallery mGallery;
	private BaseAdapter mAdapter;
	/**
	 * Starts muted so selections made while setting up play no sound; the first touch unmutes it.
	 */
	private boolean mMute = true;
	private ChangeListener mChangeListener;
	private Handler mChangeHandler;

	public Spinner(Context context) {
		this(context, null);
	}

	public Spinner(Context context, AttributeSet attrs) {
		// This construction path always gives 10 cells.
		this(context, attrs, 0, 10);
	}

	public Spinner(Context context, AttributeSet attrs,
			int defStyle, int count) {
		super(context, attrs, defStyle);

		this.mCount = count;

		View v = LayoutInflater.from(context).inflate(R.layout.widget_spinner,
				this, true);

		mDescView = (TextView) v.findViewById(R.id.slider_label_txt);

		mArrowLeft = v.findViewById(R.id.ic_arrow_left);
		mArrowRight = v.findViewById(R.id.ic_arrow_right);

		mGallery = (AnimateableGallery) v.findViewById(R.id.slider_height);
		mAdapter = new ImageAdapter(context, mCount);
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemClickListener(this);
		mGallery.setOnItemSelectedListener(this);

		setPadding(0, 0, 0,
				(int) getResources().getDimension(R.dimen.spinner_bottom_padding));

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			mGallery.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		mGridSpacingBig = getResources().getDimension(
				R.dimen.spinner_grid_spacing_big);

		mColorWarning = getResources().getColor(R.color.red);
		mColorDefault = getResources().getColor(R.color.white);

		mGridSelected = v.findViewById(R.id.grid_line_selected);

		View btn = findViewById(R.id.btn_left);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);

		btn = findViewById(R.id.btn_right);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);

		mDescView.setTextColor(mColorDefault);
		
		// Notifies the change listener once a delayed message arrives
		mChangeHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages are only sent from savePosition when a listener is set.
				mChangeListener.changed();
			}
		};
	}

	public void setShouldAnimate(boolean shouldAnimate) {
		mShouldAnimate = shouldAnimate;
	}

	public void setEditMode(boolean isEditMode) {
		mIsEditMode = isEditMode;
		mGallery.setDisabled(!mIsEditMode);
		mShouldAnimate = mIsEditMode;
		if (mIsEditMode) {
			mArrowRight.setVisibility(View.VISIBLE);
			mArrowLeft.setVisibility(View.VISIBLE);
		} else {
			mArrowRight.setVisibility(View.INVISIBLE);
			mArrowLeft.setVisibility(View.INVISIBLE);
		}
	}

	public void setChangeListener(final ChangeListener l) {
		mChangeListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any touch on the widget unmutes it, so scrolling by the user is audible.
		mMute = false;
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsEditMode) {
			// In edit mode touches on the widget body scroll the gallery; otherwise they are
			// swallowed.
			return mGallery.dispatchTouchEvent(event);
		} else {
			return true;
		}
	}

	private float prevDownX = -1;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mIsEditMode) {
			boolean consumed = false;
			mGallery.dispatchTouchEvent(event);
			// Remember where the press started; a drag consumes the release
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				prevDownX = event.getX();
			}
			// Example: a press at x 50 released at 65 moved 15 px, so the release is consumed and
			// no click fires; released at 55 it returns false and the click steps one position.
			// prevDownX starts at -1, so a release with no recorded press is never consumed.
			if (prevDownX >= 0 && event.getAction() == MotionEvent.ACTION_UP) {
				consumed = Math.abs(event.getX() - prevDownX) >= 10;
			}
			return consumed;
		}
		return true;
	}
	
	public int getCount() {
		return mCount;
	}

	public int getPosition() {
		return mSavedPosition;
	}

	public boolean isOverWarningLimit() {
		// Example with mWarningPos 5: position 3 is over the limit, position 6 is not.
		return mWarningPos >= 0 && mSavedPosition <= mWarningPos;
	}

	public void setWarningPosition(int position) {
		mWarningPos = position;
		// Both calls make the grid cells redraw, because each cell's warning line depends on
		// mWarningPos.
		mGallery.invalidate();
		mAdapter.notifyDataSetChanged();
		updateWarningColors();
	}

	public final void setPosition(int position) {
		setPosition(position, mShouldAnimate);
	}

	public final void setPosition(int position, boolean animate) {
		// A single step keeps sound on; a jump of two or more positions mutes until the next touch
		// or setMute call.
		mMute = Math.abs(mSavedPosition - position) > 1;
		// For large jumps, first jump close to the target without animation
		// so only the last stretch is animated
		if (Math.abs(mSavedPosition - position) > 20) {
			// Example: from 0 to 100 it first jumps without animation to 80, then moves to 100;
			// from 100 to 10 it jumps to 30 first.
			int offsetPos = position > mSavedPosition ? position - 20
					: position + 20;
			if (offsetPos < 0)
				offsetPos = 0;
			mGallery.setSelection(offsetPos, false);
		}
		mGallery.setSelection(position, animate);
	}

	protected final void savePosition(int position) {
		mSavedPosition = position;
		playEffect();
		// Update listener when position has stabilized
		if (mChangeListener != null) {
			// Restarting the delayed message debounces: selections 5, 6 and 7 made within 100 ms
			// of each other give a single changed() call 200 ms after 7.
			mChangeHandler.removeMessages(0);
			mChangeHandler.sendEmptyMessageDelayed(0, CHANGE_TIMEOUT_MS);
		}

	}

	@Override
	public void onNothingSelected(AdapterView_234<?> parent) {

	}

	@Override
	public void onItemSelected(AdapterView_234<?> parent, View view, int position,
			long id) {
		savePosition(position);
		// The base label is the raw index; subclasses show a formatted value instead.
		setText("" + position);
	}

	protected void setText(String text) {
		mDescView.setText(text);
		updateWarningColors();
	}

	protected void setText(int textId) {
		mDescView.setText(textId);
		updateWarningColors();
	}

	public void setAdapter(BaseAdapter adapter) {
		// mAdapter keeps the default adapter, so resetAdapter can put it back after this swap.
		mGallery.setAdapter(adapter);
	}

	public void resetAdapter() {
		mGallery.setAdapter(mAdapter);
	}

	private void updateWarningColors() {
		// With no warning position the label and grid line keep their current colours.
		if (mWarningPos >= 0) {
			mDescView
					.setTextColor(isOverWarningLimit() ? mColorWarning
							: mColorDefault);
			mGridSelected
					.setBackgroundColor(isOverWarningLimit() ? mColorWarning
							: mColorDefault);
		}
	}

	private class ImageAdapter extends BaseAdapter {

		private final int mCount;
		private LayoutInflater mInflater;

		public ImageAdapter(Context c, int count) {
			mInflater = LayoutInflater.from(c);
			mCount = count;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every cell reports itself disabled, so gallery items are not treated as clickable;
			// selection changes come from scrolling and the buttons.
			return false;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cell is inflated once and stores its warning line in the tag, so recycled
			// cells skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.widget_spinner_grid_item_view, parent, false);

				convertView.setWillNotCacheDrawing(true);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				View v = convertView.findViewById(R.id.slider_warning_line);

				// With very few items, give the warning line the big spacing width
				if (mCount < 3)
					v.setLayoutParams(new LayoutParams((int) mGridSpacingBig,
							LayoutParams.WRAP_CONTENT));
				convertView.setTag(v);
			}
			View v = (View) convertView.getTag();
			// The warning line shows on cells 0 through mWarningPos, the same range
			// isOverWarningLimit reports.
			v.setVisibility(mWarningPos < 0 || position > mWarningPos ? View.INVISIBLE
					: View.VISIBLE);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView_234<?> parent, View view,
			int position, long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The left button raises the index by one and the right button lowers it; setPosition
			// applies mShouldAnimate.
			setPosition(mSavedPosition + 1);
			break;
		case R.id.btn_right:
			setPosition(mSavedPosition - 1);
			break;
		}
	}

	public void setMute(boolean mute) {
		mMute = mute;
	}

	protected void playEffect() {
		if (!mMute) {
			EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.SPINNER_CHANGE);
		}
	}
}
