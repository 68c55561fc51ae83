/*
 * Feeds a ListView with work-order rows from WorkObj entries. Each entry becomes an ms_work_item
 * row showing the order id, comment, name field and creation time. Its status string is parsed to
 * a number that picks a status label. Recycled rows reuse a ViewHolder stored in the view tag, and
 * onDateChange replaces the list and triggers a redraw.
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
import cn.com.dalbeno.smartcloud.core.WorkObj;

import java.util.List;

public class ComplainAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<WorkObj> workList;

	public ComplainAdapter(Context context, List<WorkObj> workList) {
		this.workList = workList;
		inflater = LayoutInflater.from(context);
	}

	/** 当ListView数据发生变化时,调用此方法来更新ListView */
	public void onDateChange(List<WorkObj> workList) {
		this.workList = workList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// workList must not be null; size() is called with no check.
		return workList.size();
	}

	@Override
	public Object getItem(int position) {
		return workList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not stable keys.
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Position must lie within the list, because get throws otherwise.
		final WorkObj entity = workList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ms_work_item, null);
			// 得到各个控件的对象
			holder.workid = (TextView) convertView
					.findViewById(R.id.workid);
			holder.workcontent = (TextView) convertView
					.findViewById(R.id.workcontent);
			holder.reporterid = (TextView) convertView
					.findViewById(R.id.reporterid);
			holder.creattime = (TextView) convertView
					.findViewById(R.id.creattime);
			holder.workstatus = (Button) convertView
					.findViewById(R.id.workstatus);
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			// Only views inflated in the branch above carry a ViewHolder tag, so convertView must
			// come from this adapter.
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		holder.workid.setText(entity.getWoid());
		holder.workcontent.setText(entity.getComment());
		holder.reporterid.setText(entity.getBname());
		holder.creattime.setText(entity.getCreatetime());
		// A null, empty or non-numeric status is treated as -1. A value outside 0 to 2
		// leaves the recycled row's old label.
		int status = -1;
		try {
			// Example: "2" parses to 2 and shows 已处理, while " 2" throws and falls back to -1.
			status = Integer.parseInt(entity.getStatus());
		} catch (NumberFormatException e) {
			status = -1;
		}
		if(status==0){
			holder.workstatus.setText("未处理");
		}else if(status==1){
			holder.workstatus.setText("处理中");
		}else if(status==2){
			holder.workstatus.setText("已处理");
		}
		return convertView;
	}

	class ViewHolder {
		/**** MVC:View视图层 *******/
		TextView workid;
		TextView workcontent;
		TextView reporterid;
		TextView creattime;
		Button workstatus; // 处理状态
	}
}
