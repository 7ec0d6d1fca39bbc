/*
 * Shows a list of drinks, each as its time of day and its type's image.
 */
package se.zenleren.promillekoll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.model.Drink;

public class DrinkAdapter extends ArrayAdapter<Drink> {

	/**
	 * Formats in 24-hour form, for example 21:05.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	
	public DrinkAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	/**
	 * Replaces the whole contents and then notifies the list once more.
	 */
	public void setData(List<Drink> drinks) {
		clear();
		for (Drink d: drinks)
			add(d);
		
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_drink, null);
		}
		
		// The timestamp is read as milliseconds since the epoch, since it is passed to new Date.
		Drink d = getItem(position);
		
		((TextView) convertView.findViewById(R.id.gallery_item_txt)).setText(sdf.format(new Date(d.getTimestamp())));
		((ImageView) convertView.findViewById(R.id.gallery_item_img)).setImageResource(d.getType().getImageResId());
		
		return convertView;
	}
}
