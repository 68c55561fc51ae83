/*
 * Feeds a list of LeaseHouseEntity records to an Android list view, one item_leasecar row per
 * record. The adapter holds the caller's list by reference. updateListView swaps that list and
 * asks the view to redraw. getView then binds the record at each position to a rounded image and
 * five text fields.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.LeaseHouseEntity;
import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeaseCarAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Must be non-null: getCount and getView call it directly, with no check for null.
	 */
	List<LeaseHouseEntity> list;

	public LeaseCarAdapter(Context context, List<LeaseHouseEntity> list) {
		this.context = context;
		this.list = list;

	}

	/**
	 * Replaces the list rather than merging into it. The notify call makes the view call getCount
	 * and getView again, so rows show the new data.
	 */
	public void updateListView(List<LeaseHouseEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, boxed, not the entity. Callers needing the record must read the list
		// at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Throws if position is outside 0 to size minus 1. The view only asks for positions below
		// getCount.
		LeaseHouseEntity content = list.get(position);
		viewHolder viewholder = null;
		// Always inflates a fresh row; the tag holds the position, not the holder
		if (viewholder == null) {
			viewholder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_leasecar, viewGroup, false);
			viewholder.imageLeaseCar = (RoundedImageView) convertView.findViewById(R.id.image_leasecar);
			viewholder.txtLeaseCarname = (TextView) convertView.findViewById(R.id.txt_leasecarname);
			viewholder.txtLeaseCarRecidencial = (TextView) convertView
					.findViewById(R.id.txt_leasecarrecidential);
			viewholder.txtLeaseCarGround = (TextView) convertView.findViewById(R.id.txt_leasecarground);
			viewholder.txtLeaseHouseDate = (TextView) convertView.findViewById(R.id.txt_leasehousedate);
			viewholder.txtLeaseHousePrice = (TextView) convertView.findViewById(R.id.txt_leasehouseprice);
			convertView.setTag(position);
		} else {
			viewholder = (viewHolder) convertView.getTag();
		}
		// The image loads from the picture URL after getView returns, so the row may first show
		// without its picture.
		ImageLoader.getInstance().displayImage(content.getPicture(), viewholder.imageLeaseCar);
		viewholder.txtLeaseCarname.setText(content.getTitle());
		viewholder.txtLeaseHouseDate.setText(content.getTime());

		viewholder.txtLeaseCarGround.setText(content.getGround());// 车位
		viewholder.txtLeaseCarRecidencial.setText(content.getCommunity());// 小区
		viewholder.txtLeaseHousePrice.setText(content.getMoney());// 价格

		return convertView;
	}

	/**
	 * Caches the six child views found by ID in one inflated row.
	 */
	class viewHolder {
		private RoundedImageView imageLeaseCar;
		private TextView txtLeaseCarname;// 标题
		private TextView txtLeaseCarGround;
		private TextView txtLeaseCarRecidencial;
		private TextView txtLeaseHouseDate;// 时间
		private TextView txtLeaseHousePrice;// 价格
	}
}
