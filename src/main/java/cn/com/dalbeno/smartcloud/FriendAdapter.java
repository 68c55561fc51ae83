/*
 * Fills Android's two-line list row with a notice: the title in the first line, and in the second
 * the text rendered from HTML and cut to two lines.
 */
package cn.com.dalbeno.smartcloud;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.core.NoticeObj;

import java.util.ArrayList;

/**
 * Rows of the older notice list: the title and the start of the text.
 */
public class FriendAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<NoticeObj> list;

	public FriendAdapter(Context context, ArrayList<NoticeObj> list) {
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when the list has none to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NoticeObj obj = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(obj.title);
		TextView words = (TextView) convertView.findViewById(android.R.id.text2);
		// A null text shows as empty instead of being passed to Html.fromHtml.
		words.setText(obj.words == null ? "" : Html.fromHtml(obj.words));
		words.setMaxLines(2);
		return convertView;
	}
}
