/*
 * Lays out a BaseAdapter's items as ordinary children of a LinearLayout, one view per item, with
 * no recycling. setAdapter clears every child and rebuilds the list. Each item view gets the click
 * listener that is set at that moment, so the listener must be set before setAdapter. viewNumber
 * keeps the item count, so a footer added after the items is removed by that index.
 */
package com.dalbeno.luoping.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 
 * @ClassName: LinearLayoutForListView
 * @Description: 用LinearLayout实现listview
 *
 */
public class LinearLayoutForListView extends LinearLayout {
	private BaseAdapter adapter;
	private android.view.View.OnClickListener onClickListener = null;
	private int viewNumber;
	private boolean addFooterFlag;

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This appends to the existing children, so calling it without clearing first adds a second
	 * copy of every item.
	 */
	public void bindLinearLayout() {
		int count = adapter.getCount();
		this.viewNumber = count;
		for (int i = 0; i < count; i++) {
			// Passing null for convertView makes the adapter build a fresh view each time.
			View v = adapter.getView(i, null, null);
			v.setOnClickListener(onClickListener);
			addView(v, i);
		}
		Log.v("countTAG", "" + this.viewNumber);
	}

	/**
	 * @方法描述：获取Adapter对象
	 */
	public BaseAdapter getAdpater() {
		return this.adapter;
	}

	/**
	 * @方法描述：设置适配器
	 */
	public void setAdapter(BaseAdapter adpater) {
		this.removeAllViews();
		// removeAllViews also drops any footer, so the flag must be reset to match.
		this.addFooterFlag = false;
		this.adapter = adpater;
		bindLinearLayout();
	}

	public android.view.View.OnClickListener getOnclickListner() {
		return onClickListener;
	}

	public void setOnclickLinstener(android.view.View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * @方法描述：添加一个脚部view
	 */
	public void addFooterView(View v) {
		addView(v);
		this.addFooterFlag = true;
	}

	/**
	 * @方法描述：移除一个脚部view
	 */
	public void removeFooterView() {
		if (addFooterFlag) {
			// 脚部view位于所有列表项之后
			this.removeViewAt(this.viewNumber);
			this.addFooterFlag = false;
		}
	}
	
}
