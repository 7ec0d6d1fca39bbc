package se.zenleren.promillekoll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import se.zenleren.promillekoll.R;

/**
 * One row per minute of the given span, ends included. For example, 120 minutes give 121 rows,
 * positions 0 through 120.
 */
public class ClockAdapter extends BaseAdapter {
	
	private int mCount;
	private final static int VIEW_TYPE_TRANSPARENT 	= 0;
	private final static int VIEW_TYPE_10_MIN 		= 1; // darker grid marks every 10 minutes
	private final static int VIEW_TYPE_NOW 			= 2; // "white demarcation" at the current time
	
	private LayoutInflater mInflater;
	
	private int mColorGrid;
	private int mNowOffset = 0;
	
	public ClockAdapter(Context context, int minutes, int nowTimestampOffset) {
		mCount = minutes + 1;
		mNowOffset = nowTimestampOffset;
		
		mInflater = LayoutInflater.from(context);
		
		mColorGrid = context.getResources().getColor(R.color.grid_lines);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int location) {
		return null;
	}

	@Override
	public long getItemId(int location) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_clockspinner_grid_item_view, null);
			// The tag holds the inner grid view, so recycled rows skip the lookup.
			convertView.setTag(convertView.findViewById(R.id.slider_axis_grid_item));
		}
		
		View v = (View) convertView.getTag();
		
		if (getItemViewType(position) == VIEW_TYPE_10_MIN) {
			v.setBackgroundColor(mColorGrid);
		} else if (getItemViewType(position) == VIEW_TYPE_NOW) {
			// Opaque white for now; the else branch is fully transparent.
			v.setBackgroundColor(0xFFFFFFFF);
		} else {
			v.setBackgroundColor(0x00000000);
		}
		
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		// NOW takes precedence over the 10-minute mark. Positions 0, 10, 20 and so on get the
		// mark. getViewTypeCount must stay 3 to cover these types.
		return mNowOffset == position ? VIEW_TYPE_NOW : 
			(position % 10 == 0) ? VIEW_TYPE_10_MIN : VIEW_TYPE_TRANSPARENT;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * Set a new offset for the NOW view type. Does not notify any changes.
	 */
	public void setNow(int newNowOffset) {
		mNowOffset = newNowOffset;
	}
	
	public int getOffset() {
		return mNowOffset;
	}
}
