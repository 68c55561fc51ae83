/*
 * Lists cities for selection and puts a letter header above the first city of each sort-letter
 * group. getView asks getPositionForSection for the first row whose sort key starts with the same
 * uppercase letter and shows the header only if that row is the one being drawn.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.SelectCity;

import java.util.List;

/**
 * 城市列表Adapter：按首字母分组，每组第一行显示字母
 */
public class SelectCityAdapter extends BaseAdapter {
	private List<SelectCity> list;
	private LayoutInflater inflater;

	public SelectCityAdapter(Context context, List<SelectCity> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SelectCity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 首字母第一次出现的位置，没有返回 -1
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and stops at the first match, comparing the uppercased first
		// character as a char code; for sort keys "A", "a", "B", asking for 'B' returns 2 and
		// asking for 'A' returns 0.
		for (int i = 0; i < getCount(); i++) {
			String sort = list.get(i).getNameSort();
			if (sort != null && sort.length() > 0 && sort.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_city, parent, false);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.catalog);
		TextView name = (TextView) convertView.findViewById(R.id.title);
		SelectCity city = list.get(position);
		String sort = city.getNameSort();
		// Headers group correctly only when cities with the same letter sit next to each other; a
		// row with a null or empty sort key never gets one.
		if (sort != null && sort.length() > 0 && position == getPositionForSection(sort.toUpperCase().charAt(0))) {
			letter.setVisibility(View.VISIBLE);
			// The header shows the whole sort string, not only its first letter, and other rows
			// hide it so a recycled row drops an old header.
			letter.setText(sort);
		} else {
			letter.setVisibility(View.GONE);
		}
		name.setText(city.getCityName());
		return convertView;
	}
}
