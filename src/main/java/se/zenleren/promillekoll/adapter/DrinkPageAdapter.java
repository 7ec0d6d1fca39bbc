/*
 * Turns each drink type that the pager adapter holds into one page showing that type's image.
 */
package se.zenleren.promillekoll.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import se.zenleren.promillekoll.model.Drink;

/**
 * One page per drink type, showing the type's image.
 */
public class DrinkPageAdapter extends ViewPagerAdapter<Drink.Type> {

	private final Context mContext;

	public DrinkPageAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView) {
		// A recycled ImageView is reused with only its image swapped; a null or any other kind of
		// view is replaced by a new ImageView.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		image.setImageResource(getItem(position).getImageResId());
		return image;
	}
}
