/*
 * Shows one text row per house entry, filled with its address, in the same row layout the
 * community and building lists use.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.SelectHouseNumber;

import java.util.List;

/**
 * 房号列表Adapter：房屋地址
 */
public class SelectHouseNumberAdapter extends BaseAdapter {
	private List<SelectHouseNumber> list;
	private LayoutInflater inflater;

	public SelectHouseNumberAdapter(Context context, List<SelectHouseNumber> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public SelectHouseNumber getItem(int position) {
		// Returns the entry itself, so a click handler can read the chosen house from the adapter
		// by position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused and only its text is replaced.
			convertView = inflater.inflate(R.layout.item_select_residental, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.txt_residental_name);
		// Only the address is shown; the entry's other fields stay reachable through getItem.
		name.setText(list.get(position).getHouseAddr());
		return convertView;
	}
}
