/*
 * Feeds a ListView with payment rows. Each PayObj becomes an ms_pay_item row showing its title,
 * amount, payer name and time, and its int status is mapped to one of three labels on the status
 * button. A ViewHolder kept in the row's tag lets recycled rows skip findViewById. onDateChange
 * replaces the list and triggers a redraw.
 */
package com.dalbeno.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.PayObj;

import java.util.ArrayList;

public class ChargeAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<PayObj> payList;

	public ChargeAdapter(Context context, ArrayList<PayObj> payList) {
		this.payList = payList;
		inflater = LayoutInflater.from(context);
	}

	/** 当ListView数据发生变化时,调用此方法来更新ListView */
	public void onDateChange(ArrayList<PayObj> payList) {
		// Only the reference is swapped, and getView then reads the caller's list directly.
		this.payList = payList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// payList must not be null; there is no guard here.
		return payList.size();
	}

	@Override
	public Object getItem(int position) {
		return payList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Position must lie within 0 to payList.size() - 1, because get throws otherwise.
		final PayObj entity = payList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ms_pay_item, null);
			// 得到各个控件的对象
			holder.paytitle = (TextView) convertView.findViewById(R.id.paytitle);
			holder.payamount = (TextView) convertView
					.findViewById(R.id.payamount);
			holder.payname = (TextView) convertView
					.findViewById(R.id.payname);
			holder.paytime = (TextView) convertView
					.findViewById(R.id.paytime);
			holder.paystatus = (Button) convertView
					.findViewById(R.id.paystatus);
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		holder.paytitle.setText(entity.paytitle);
		holder.payamount.setText(entity.amount);
		holder.payname.setText(entity.payname);
		holder.paytime.setText(entity.paytime);
		// Status 0, 1 and 2 each pick a label. Only the text changes, not the button's look, and
		// any other value keeps a recycled row's previous label.
		if (entity.status == 0) {
			holder.paystatus.setText("已缴费");
		} else if (entity.status == 1) {
			holder.paystatus.setText("未缴费");
		} else if (entity.status == 2) {
			holder.paystatus.setText("缴费搁置");
		}
		return convertView;
	}

	class ViewHolder {
		/**** MVC:View视图层 *******/
		TextView paytitle;
		TextView payamount;
		TextView payname;
		TextView paytime;
		Button paystatus;
	}
}
