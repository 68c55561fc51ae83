/*
 * Top-level category adapter for the category popup on the product list. Its highlighted row
 * follows the static ProductActivity.tPosition.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeEntity;

import java.util.List;

/**
 * 商品列表页分类弹窗的一级分类Adapter，选中行取 ProductActivity.tPosition
 */
public class ListOneShopTypeAdatpter extends ShopTypeAdapter {

	public ListOneShopTypeAdatpter(Context context, List<ShopTypeEntity> list) {
		super(context, list);
	}

	@Override
	public void notifyDataSetChanged() {
		// The selection is refreshed from the static field before each notify and each getView
		// call. A change to tPosition therefore shows on the next redraw without anyone calling
		// setSelPosition directly.
		setSelPosition(ProductActivity.tPosition);
		super.notifyDataSetChanged();
	}

	@Override
	public android.view.View getView(int position, android.view.View view, android.view.ViewGroup viewGroup) {
		setSelPosition(ProductActivity.tPosition);
		return super.getView(position, view, viewGroup);
	}
}
