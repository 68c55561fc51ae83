/*
 * Binds decoration tips to item_make_up rows showing the title, content and click count. Recycled
 * rows are reused when the list supplies them.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.DecorationTip;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

/**
 * 装修小贴士列表：标题、摘要、点击量
 */
public class MakeUpAdapter extends BaseAdapter<DecorationTip> {

	public MakeUpAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView leads to inflation; a recycled row is rebound in place.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_make_up, parent, false);
		}
		// The views are looked up with findViewById on every bind, because no holder is cached in
		// the row.
		DecorationTip tip = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_tip_title)).setText(StringUtil.nullString(tip.title));
		((TextView) convertView.findViewById(R.id.txt_tip_content)).setText(StringUtil.nullString(tip.content));
		((TextView) convertView.findViewById(R.id.txt_tip_click)).setText(StringUtil.numberString(tip.clickNum));
		return convertView;
	}
}
