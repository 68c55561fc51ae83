/*
 * A base class that supplies count, item and id from a list its owner sets, leaving getView to
 * subclasses. It also keeps an optional ListView reference for the owner to use.
 */
package com.dalbeno.luoping.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

/** A BaseAdapter over an ArrayList that its owner sets. */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected ArrayList<T> mList;
	protected ListView mListView;

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list reads as empty until setList is called.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(ArrayList<T> list) {
		// The given list itself is kept, not a copy, so later changes to it need their own
		// notifyDataSetChanged call.
		this.mList = list;
		notifyDataSetChanged();
	}

	public ArrayList<T> getList() {
		return mList;
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	public ListView getListView() {
		return mListView;
	}
}
