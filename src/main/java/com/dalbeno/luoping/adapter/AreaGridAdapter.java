/*
 * Shows Region items as fixed-size grid cells for AreaManagerActivity and calls back its UpdateUI
 * and showEditDialog, so the constructor's context must be that activity. A region with an empty
 * name is drawn as an add cell. The last position never gets the selection mark or a delete icon.
 * selectItem holds the chosen cell or -1 and is kept aligned when cells are deleted.
 */
package com.dalbeno.luoping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.activity.AreaManagerActivity;
import com.dalbeno.luoping.bean.Region;

public class AreaGridAdapter extends ArrayListAdapter<Region> {

	/**
	 * -1 means nothing is selected.
	 */
	private int selectItem = -1;
	private boolean isEditState = false;
	/**
	 * Cell size in pixels, applied to every newly inflated cell.
	 */
	private int width, height;
	private AreaManagerActivity activity;
	public AreaGridAdapter(Activity context,int w,int h) {
		super(context);
		width = w;
		height = h;
		activity = (AreaManagerActivity) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.area_raw, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.area_name);
			holder.addImg = (ImageView) convertView
					.findViewById(R.id.area_addimg);
			holder.deleteImg = (ImageView) convertView
					.findViewById(R.id.area_deleteicon);

			holder.chooseImg = (ImageView) convertView
					.findViewById(R.id.area_chooseicon);
			((LinearLayout) holder.name.getParent()).getBackground().setAlpha(
					40);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, height);
			((LinearLayout) convertView).setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position).getName());
		if (mList.get(position).getName().equals("")) {
			holder.addImg.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.GONE);
		}else{
			holder.addImg.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
		}
			
		if (selectItem == position&&position<getCount()-1) {
			holder.chooseImg.setVisibility(View.VISIBLE);
		} else {
			holder.chooseImg.setVisibility(View.GONE);
		}
		if(isEditState&&position<getCount()-1)
			holder.deleteImg.setVisibility(View.VISIBLE);
		else
			holder.deleteImg.setVisibility(View.GONE);
		holder.deleteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After removal the selection follows its region: with selectItem 3, deleting 1
				// gives 2, deleting 3 gives -1, and deleting 4 leaves 3.
				mList.remove(position);
				if (selectItem == position)
					selectItem = -1;
				else if (selectItem > position)
					selectItem--;
				notifyDataSetChanged();
				activity.UpdateUI();
			}
		});
		holder.addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the selection and passes -1 to the activity's edit dialog.
				selectItem = -1;			
				activity.showEditDialog(selectItem);
			
			}
		});
		
		return convertView;
	}

	/**
	 * Choosing the selected cell again toggles it off, so calling with 2 twice leaves -1.
	 */
	public void setSelectItem(int selectItem) {
		if (this.selectItem == selectItem)
			this.selectItem = -1;
		else
			this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return this.selectItem;
	}

	public void setEditState(boolean flag) {
		this.isEditState = flag;
	}

	public boolean getEditState() {
		return this.isEditState;
	}

	static class ViewHolder {
		TextView name;
		ImageView addImg, deleteImg, chooseImg;
	}
}
