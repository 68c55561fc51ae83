/*
 * An adapter for the first-level category list. It shows each name in item_shoptype and paints the
 * row at selPosition white and every other row light grey. The caller owns both the list and the
 * selection: it mutates the list, calls setSelPosition and then notifyDataSetChanged.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeEntity;

import java.util.List;

/**
 * 一级商品分类Adapter，选中行白底，其他行浅灰底
 */
public class ShopTypeAdapter extends BaseAdapter {

	private Context context;
	private List<ShopTypeEntity> list;
	/**
	 * Defaults to 0, so the first row is highlighted before any tap.
	 */
	private int selPosition;

	public ShopTypeAdapter(Context context, List<ShopTypeEntity> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelPosition(int selPosition) {
		this.selPosition = selPosition;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty instead of throwing.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_shoptype, viewGroup, false);
		}
		TextView name = (TextView) view.findViewById(R.id.txt_shop_type_name);
		name.setText(list.get(position).getCatagoryName());
		// The color is set on every bind, because a recycled row may still carry the other color.
		view.setBackgroundColor(Color.parseColor(position == selPosition ? "#ffffff" : "#f3f4f6"));
		return view;
	}
}
