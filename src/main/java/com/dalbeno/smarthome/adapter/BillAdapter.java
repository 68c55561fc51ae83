/*
 * Feeds a ListView with bill rows. Each BillObj in the held list becomes one inflated ms_bill_item
 * row: its title, comment and amount go into text views, and its status string picks the button
 * label, the background and a green or orange color scheme. Rows are recycled through a ViewHolder
 * stored as the view's tag, so findViewById runs only when a row is first inflated. onDateChange
 * swaps in a new list and asks the attached list to redraw. The list reference is kept as given,
 * not copied.
 */
package com.dalbeno.smarthome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.BillObj;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BillAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<BillObj> billList;
	Drawable drawable;

	public BillAdapter(Context context, List<BillObj> billList) {
		this.billList = billList;
		inflater = LayoutInflater.from(context);
	}

	/** 当ListView数据发生变化时,调用此方法来更新ListView */
	public void onDateChange(ArrayList<BillObj> billList) {
		// The new list replaces the old reference, and notifyDataSetChanged then makes the list
		// call getCount and getView again.
		this.billList = billList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// billList must not be null, since size() is called with no check.
		return billList.size();
	}

	@Override
	public Object getItem(int position) {
		return billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are added or removed.
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final BillObj entity = billList.get(position);
		// A null convertView means no row is free for reuse. Otherwise the holder saved by setTag
		// below is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ms_bill_item, null);
			// 得到各个控件的对象
			holder.chargetype = (TextView) convertView
					.findViewById(R.id.chg_item);
			holder.chargemoney = (TextView) convertView
					.findViewById(R.id.money);
			holder.chargedetail = (TextView) convertView
					.findViewById(R.id.billdetail);
			holder.chargestatus = (Button) convertView
					.findViewById(R.id.chargestate);
			holder.rmblogo = (TextView) convertView.findViewById(R.id.logo_RMB);
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		holder.chargetype.setText(entity.getBilltitle());
		holder.chargedetail.setText(entity.getBillcomment());
		holder.chargemoney.setText(entity.getAmount());
		// Only "0" and "1" are handled. Any other status, null included, leaves the label and
		// colors a recycled row had before.
		if("0".equals(entity.getStatus())){
			holder.chargestatus.setText("已缴费");
			holder.chargestatus.setBackgroundResource(R.drawable.sh_status_paid);
			holder.rmblogo.setTextColor(Color.parseColor("#2ca70f"));
			holder.chargemoney.setTextColor(Color.parseColor("#2ca70f"));
			holder.chargetype.setTextColor(Color.parseColor("#2ca70f"));
			holder.chargestatus.setTextColor(Color.parseColor("#2ca70f"));
		}else if("1".equals(entity.getStatus())){
			holder.chargestatus.setText("支付");
			holder.chargestatus.setBackgroundResource(R.drawable.sh_status_unpaid);
			holder.rmblogo.setTextColor(Color.parseColor("#ff8941"));
			holder.chargemoney.setTextColor(Color.parseColor("#ff8941"));
			holder.chargetype.setTextColor(Color.parseColor("#ff8941"));
			holder.chargestatus.setTextColor(Color.parseColor("#ffffff"));
		}
		return convertView;
	}

	class ViewHolder {
		/**** MVC:View视图层 *******/
		TextView chargetype; // 收费项目名称
		TextView chargemoney; // 收费金额
		TextView chargedetail; // 收费说明
		Button chargestatus; // 缴费状态
		TextView rmblogo;
	}
}
