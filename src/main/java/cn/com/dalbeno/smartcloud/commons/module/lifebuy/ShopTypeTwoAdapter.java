/*
 * An adapter that lists second-level category names in item_shoptype rows, reading from the list
 * it was given. The caller mutates that list and then notifies the adapter.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeRightEntity;

import java.util.List;

/**
 * 二级商品分类Adapter
 */
public class ShopTypeTwoAdapter extends BaseAdapter {

	private Context context;
	private List<ShopTypeRightEntity> list;

	public ShopTypeTwoAdapter(Context context, List<ShopTypeRightEntity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference. Afterwards the caller must call notifyDataSetChanged, and
	 * changes to the old list no longer show.
	 */
	public void setList(List<ShopTypeRightEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		// A recycled row is reused, and only its text is rewritten.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_shoptype, viewGroup, false);
		}
		((TextView) view.findViewById(R.id.txt_shop_type_name)).setText(list.get(position).getCatagoryName());
		return view;
	}
}
