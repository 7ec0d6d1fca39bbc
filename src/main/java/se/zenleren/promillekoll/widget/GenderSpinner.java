/*
 * A Spinner over the User.Gender values, in which the position indexes the enum values array.
 * setCentered installs a three-item adapter with a hidden middle item and selects it, so no gender
 * appears chosen. The first selection or button click then calls resetAdapter and clears that
 * state. The left and right buttons step between positions 0 and 1, wrapping around, and
 * setSuperMute can silence playEffect.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vidmind.widgets.overrides.AdapterView_234;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.model.User;

public class GenderSpinner extends Spinner {
	
	private static final User.Gender[] VALS = User.Gender.values();
	private static final int LENGTH = VALS.length;
	
	private GenderAdapter mCenterAdapter;
	private boolean mIsInitCenterState = false;
	private boolean mSuperMute;

	public GenderSpinner(Context context) {
		this(context, null);
	}
	
	public GenderSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GenderSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, LENGTH);
	}
	
	public User.Gender getGender() {
		// Relies on positions matching the order of User.Gender.values().
		return VALS[getPosition()];
	}
	
	public void setCentered() {
		mCenterAdapter = new GenderAdapter(getContext(), 3);
		this.setAdapter(mCenterAdapter);
		// Position 1 is the invisible middle item of the three-item adapter.
		this.setPosition(1);
		mIsInitCenterState = true;
	}
	
	public void setGender(User.Gender gender) {
		// A gender with no match, such as null, leaves the position unchanged.
		for (int i = 0; i < LENGTH; i++) {
			if (gender == VALS[i]) {
				this.setPosition(i);
				break;
			}
		}
	}
	
	@Override
	public void onItemSelected(AdapterView_234<?> parent, View view, int position, long id) {
		
		if (mIsInitCenterState) {
			resetAdapter();
			// Positions above 1 from the three-item adapter are capped at 1 before indexing VALS.
			if (position > 1) {
				position = 1;
			}
			mIsInitCenterState = false;
		}
		
		savePosition(position);
		setText(VALS[position].toString());
	}

	@Override
	public void onClick(View v) {
		if (mIsInitCenterState) {
			resetAdapter();
			mIsInitCenterState = false;
		}
		
		int p = 0;
		
		switch(v.getId()) {
		case R.id.btn_left:
			// Java's remainder keeps the sign, so from position 0 this gives -1, which is mapped
			// to 1; from position 1 it gives 0.
			p = (getPosition() - 1) % 2;
			setPosition(p < 0 ? 1 : p);
			break;
			
		case R.id.btn_right:
			// Toggles 0 to 1 and 1 to 0.
			p = (getPosition() + 1) % 2;
			setPosition(p);
			break;
			
		default:
			super.onClick(v);
		}
	}
	
	@Override
	protected void playEffect() {
		// When super-muted, the effect is skipped entirely.
		if (!mSuperMute) {
			super.playEffect();
		}
	}
	
	public void setSuperMute(boolean mute) {
		mSuperMute = mute;
	}
	
	private class GenderAdapter extends BaseAdapter {

		private int mCount;
		private final Context mContext;
		
		public GenderAdapter(Context c, int count){
			this.mContext = c;
			this.mCount = count;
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
            // Every item reports itself disabled.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new view is inflated on every call; convertView is not reused.
			View v = LayoutInflater.from(mContext).inflate(R.layout.widget_spinner_grid_item_view, parent, false);
			
			// in the three-item centered layout the middle item is hidden
			if (mCount == 3 && position == 1) {
				v.setVisibility(View.INVISIBLE);
			} else {
				v.setVisibility(View.VISIBLE);
			}
			
			return v;
		}
		
	}
}
