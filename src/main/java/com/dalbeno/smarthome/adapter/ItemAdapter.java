package com.dalbeno.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbeno.smarthome.data.HoneyWidget;

import java.util.ArrayList;

/**
 * The rows of an area or device popup list: one line with the widget's name. The list is shared
 * with the screen, which calls notifyDataSetChanged after changing it.
 */
public class ItemAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<HoneyWidget> items;

	public ItemAdapter(Context context, ArrayList<HoneyWidget> items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) (convertView != null ? convertView : mInflater
				.inflate(android.R.layout.simple_list_item_1, parent, false));
		tv.setText(items.get(position).getName());
		return tv;
	}
}
