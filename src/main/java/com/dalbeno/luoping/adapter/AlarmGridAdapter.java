/*
 * An ArrayListAdapter that draws each SelectModel name in a plain TextView cell of fixed size. The
 * cell whose index equals selectItem gets a blue background with white text.
 */
package com.dalbeno.luoping.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torvato.smarthome.bean.SelectModel;

/** Cells of an alarm filter (type or position); the selected cell is highlighted. */
public class AlarmGridAdapter extends ArrayListAdapter<SelectModel> {

	private final int width, height;
	/**
	 * A value of -1 means nothing is selected. setSelectItem does not redraw, so the owner must
	 * call notifyDataSetChanged afterwards.
	 */
	private int selectItem = -1;

	public AlarmGridAdapter(Activity context, int w, int h) {
		super(context);
		width = w;
		height = h;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused, and its size and colours are set again every time, so old
		// selection colours never linger.
		TextView tv = convertView instanceof TextView ? (TextView) convertView
				: new TextView(mContext);
		tv.setLayoutParams(new AbsListView.LayoutParams(width, height));
		tv.setGravity(Gravity.CENTER);
		tv.setText(mList.get(position).getName());
		boolean selected = position == selectItem;
		tv.setBackgroundColor(selected ? Color.rgb(0x2f, 0x80, 0xed) : Color.rgb(0xee, 0xee, 0xee));
		tv.setTextColor(selected ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
		return tv;
	}
}
