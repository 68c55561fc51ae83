/*
 * Fills a grid with one Button per HoneyWidget, each inflated from a layout chosen by the caller,
 * whose root must be a Button. Every button gets the same click listener and takes its view id and
 * label from the widget, so the listener can tell buttons apart by getId().
 */
package com.dalbeno.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dalbeno.smarthome.data.HoneyWidget;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int mItemLayout;
	private ArrayList<HoneyWidget> items = null;
	private View.OnClickListener mOnClickListener;

	public GridViewAdapter(Context context, ArrayList<HoneyWidget> modes,
			View.OnClickListener clickListener, int itemLayoutId) {
		items = modes;
		mOnClickListener = clickListener;
		mInflater = LayoutInflater.from(context);
		mItemLayout = itemLayoutId;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An empty list returns null instead of calling get, which would throw.
		return items == null || items.isEmpty() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items == null || items.isEmpty() ? 0 : items.get(position)
				.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button button = null;
		if (convertView == null) {
			button = (Button) mInflater.inflate(mItemLayout, null);
		} else {
			button = (Button) convertView;
		}
		// The listener is set on every bind, so recycled buttons keep it too.
		button.setOnClickListener(mOnClickListener);
		HoneyWidget device = items.get(position);
		// Scenario items use their own id and name. The fasescenario case uses the scenario id
		// with the name, and all others use the mode id and mode name.
		if(device.isScenario()) {
			button.setId(device.getId());
			button.setText(device.getName());
		} else if(device.isFasescenario()) {
			button.setId(device.getScenario_id());
			button.setText(device.getName());
		}else {
			button.setId(device.getMode_id());
			button.setText(device.getMode_name());
		}
		return button;
	}

}
