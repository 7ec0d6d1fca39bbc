// Stand-in for CWAC's MergeAdapter, which can't be had here (see the README).
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CWAC's MergeAdapter, which is not served: one ListAdapter that chains the adapters
 * and single views added to it, in order. Added views are not enabled, so the list never reports
 * clicks on them, and a change in an added adapter is passed on to the list.
 */
public class MergeAdapter extends BaseAdapter {

	private final List<ListAdapter> mPieces = new ArrayList<ListAdapter>();

	/**
	 * Set by pieceAt: the position within the piece found and the number of view types of the
	 * pieces before it.
	 */
	private int mLocal;
	private int mTypeOffset;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		mPieces.add(adapter);
		adapter.registerDataSetObserver(mObserver);
	}

	public void addView(final View view) {
		mPieces.add(new BaseAdapter() {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return view;
			}
		});
	}

	/**
	 * The piece that holds the position.
	 */
	private ListAdapter pieceAt(int position) {
		mTypeOffset = 0;
		for (ListAdapter piece : mPieces) {
			if (position < piece.getCount()) {
				mLocal = position;
				return piece;
			}
			position -= piece.getCount();
			mTypeOffset += piece.getViewTypeCount();
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter piece : mPieces)
			count += piece.getCount();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return pieceAt(position).getItem(mLocal);
	}

	@Override
	public long getItemId(int position) {
		return pieceAt(position).getItemId(mLocal);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return pieceAt(position).getView(mLocal, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter piece : mPieces)
			count += piece.getViewTypeCount();
		return Math.max(count, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int type = pieceAt(position).getItemViewType(mLocal);
		return type < 0 ? type : mTypeOffset + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return pieceAt(position).isEnabled(mLocal);
	}
}
