/*
 * Renders each Bill as an item_pay_item row showing its type, time, id, comments and amount.
 * getView recycles rows and keeps their text views in a ViewHolder stored as the row's tag, so the
 * findViewById lookups run only when a row is first inflated.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

public class PayItemAdapter extends BaseAdapter<Bill> {
	public PayItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The bill is read before the branch, so new and recycled rows get the same binding.
		Bill item = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pay_item, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.tv_bd_type);
			holder.time = (TextView) convertView.findViewById(R.id.tv_bd_time);
			holder.id = (TextView) convertView.findViewById(R.id.tv_bd_num);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_bd_content);
			holder.fee = (TextView) convertView.findViewById(R.id.tv_bd_fee);

			// The tag is what lets the else branch recover the holder from a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on every call, because a recycled row still shows the previous bill's
		// text.
		holder.type.setText(item.getBillType());
		holder.time.setText(StringUtil.nullString(item.billtime));
		holder.id.setText(StringUtil.nullString(item.billid));
		holder.content.setText(StringUtil.nullString(item.comments));
		// The fee is the money_c string followed by the amount passed through subDotTwo.
		holder.fee.setText(mContext.getString(R.string.money_c)
				+ StringUtil.subDotTwo(item.amount));
		return convertView;
	}

	static class ViewHolder {
		TextView type;
		TextView time;
		TextView id;
		TextView content;
		TextView fee;
	}
}
