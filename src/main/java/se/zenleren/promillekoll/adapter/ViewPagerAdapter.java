/*
 * Adapts a list of items to a ViewPager, and subclasses build each page in getView. Pages are
 * their own keys. instantiateItem adds the built view to the pager, and destroyItem removes it.
 * When recycling is on, the removed view is queued and handed back as convertView on the next
 * instantiateItem. List changes go through add, remove, clear and setData, and each of these
 * notifies the pager.
 */
package se.zenleren.promillekoll.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class ViewPagerAdapter<T> extends PagerAdapter {
	
	private LayoutInflater mInflater;
	private List<T> mObjects;
	/**
	 * Holds views that destroyItem removed while recycling was on. Turning recycling off empties
	 * it.
	 */
	private Queue<View> mRecycler = new LinkedList<View>();
	private boolean mRecyclingEnabled = false;
	
	public ViewPagerAdapter(Context context) {
		init(context, new ArrayList<T>());
	}
	
	/**
	 * Keeps the given list itself rather than a copy, so later add or remove calls change the
	 * caller's list.
	 */
	public ViewPagerAdapter(Context context, List<T> objects) {
		init(context, objects);
	}
	
	public ViewPagerAdapter(Context context, T[] objects) {
		// Copied into an ArrayList because the fixed-size list from Arrays.asList would throw on
		// add or remove.
		init(context, new ArrayList<T>(Arrays.asList(objects)));
	}
	
	private void init(Context context, List<T> objects) {
		mObjects = objects;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setRecyclingEnabled(boolean recyclingEnabled) {
		mRecyclingEnabled = recyclingEnabled;
		if (!recyclingEnabled)
			mRecycler.clear();
	}
	
	@Override
    public Object instantiateItem(View collection, int position) {
        // poll returns null when the queue is empty, so getView must inflate a new view in that
        // case.
        View convertView = mRecycler.poll();
        View view = getView(position, convertView);
        ((ViewPager)collection).addView(view, 0, 
                view.getLayoutParams());
        
        return view;
    }
	
	public abstract View getView(int position, View convertView);
	
	protected View inflate(int resource) {
		return mInflater.inflate(resource, null);
	}

	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}
	
	/**
	 * clear and addAll each notify, so the pager is told of two changes.
	 */
	public void setData(T[] objects) {
		clear();
		addAll(objects);
	}
	
	public void setData(List<T> objects) {
		clear();
		addAll(objects);
	}

	public void add(T object) {
		mObjects.add(object);
		notifyDataSetChanged();
	}

	public void addAll(T[] objects) {
		for (T object : objects)
			mObjects.add(object);
		notifyDataSetChanged();
	}
	
	public void addAll(List<T> objects) {
		for (T object : objects)
			mObjects.add(object);
		notifyDataSetChanged();
	}
	
	public void remove(T object) {
		mObjects.remove(object);
		notifyDataSetChanged();
	}

	public void clear() {
		mObjects.clear();
		 notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void destroyItem(View collection, int position, Object view) {
		// The view is queued before it is removed from the pager.
		if (mRecyclingEnabled)
			mRecycler.add((View) view);
        ((ViewPager)collection).removeView((View) view);
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public void finishUpdate(View arg0) {}
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}
	@Override
	public Parcelable saveState() { return null; }
	@Override
	public void startUpdate(View arg0) {}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
