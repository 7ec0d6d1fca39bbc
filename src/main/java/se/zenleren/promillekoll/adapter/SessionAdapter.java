/*
 * Lists drinking sessions by the date of their first drink. A session whose peak normalized per
 * mille reached the legal limit is drawn in red, and any other in green.
 */
package se.zenleren.promillekoll.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.model.SessionGroup;
import se.zenleren.promillekoll.util.Constants;
import se.zenleren.promillekoll.util.Util;

public class SessionAdapter extends ArrayAdapter<SessionGroup> {
	
	private LayoutInflater mInflater;
	
	private ColorStateList mColorDefault, mColorRed;

	/**
	 * Passes resource 0, because getView inflates its own row layout.
	 */
	public SessionAdapter(Context context) {
		super(context, 0);
		mInflater = LayoutInflater.from(context);
		
		mColorDefault = context.getResources().getColorStateList(R.color.session_text_green);
		mColorRed = context.getResources().getColorStateList(R.color.session_text_red);
	}
	
	public void setData(List<SessionGroup> data) {
		clear();
		for (SessionGroup s: data)
			add(s);
		
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_session, null);
			
			holder = new Holder();
			holder.txt = (TextView) convertView.findViewById(R.id.txt);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// A peak equal to the threshold counts as red. Only values strictly below it stay green.
		SessionGroup s = getItem(position);
		holder.txt.setTextColor(s.getMaxPermilleNorm() < PROMILLE_THRESHOLD ? mColorDefault : mColorRed);
		holder.txt.setText(Util.dateString(s.getTimestampFirstDrink()));
		
		return convertView;
	}
	
	/**
	 * Taken from the shared per-mille limit, so the colour rule follows any change to that
	 * constant.
	 */
	private static final float PROMILLE_THRESHOLD = Constants.LIMIT_PER_MILLE_NORM;
	
	/**
	 * Caches the row's TextView in the view's tag, so recycled rows skip findViewById.
	 */
	private static class Holder {
		TextView txt;
	}
}
