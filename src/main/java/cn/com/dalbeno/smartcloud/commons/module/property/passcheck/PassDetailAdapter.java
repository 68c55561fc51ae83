/*
 * Builds the rows of the door-open record list: each row shows a coloured dot, a label for the
 * record's lockType and its open time. It reuses row views through the ViewHolder stored in the
 * view's tag.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.OpenDoorRecordsItem;

public class PassDetailAdapter extends BaseAdapter<OpenDoorRecordsItem> {

	public PassDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pass_detail, null);
			holder.point = (TextView) convertView.findViewById(R.id.tv_point);
			holder.name = (TextView) convertView.findViewById(R.id.tv_pass_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_pass_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows alternate between two dot backgrounds, with even positions using the first.
		if (position % 2 == 0) {
			holder.point.setBackgroundResource(R.drawable.shape_circle_forum_my2);
		} else {
			holder.point.setBackgroundResource(R.drawable.shape_circle_forum_my3);
		}
		
		OpenDoorRecordsItem item = getItem(position);
		String[] lockTypes=mContext.getResources().getStringArray(R.array.pass_vistor_permission);
		if(item.lockType !=null && !"".equals(item.lockType)){
			// lockType is an index into the same pass_vistor_permission labels used by
			// PassDetailActivity, so it must be numeric and within that array's bounds.
			holder.name.setText(lockTypes[Integer.parseInt(item.lockType)]);
		} else {
			holder.name.setText("");
		}
		holder.time.setText(item.openDate);
		
		return convertView;
	}

	class ViewHolder {
		TextView point,name,time;
	}
	
}
