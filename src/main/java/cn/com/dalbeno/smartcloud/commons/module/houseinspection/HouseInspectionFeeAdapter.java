/*
 * Adapter that renders each Bill in the house-inspection fee list as a row with its type, bill
 * time and amount in yuan, reusing recycled rows through a ViewHolder kept in the view's tag.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

public class HouseInspectionFeeAdapter extends BaseAdapter<Bill> {

    public HouseInspectionFeeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bill item = getItem(position);
        ViewHolder holder = null;
        // A new row is inflated only when none is recycled, and its holder travels with the view
        // as the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_house_inspection_fee, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.type = (TextView) convertView.findViewById(R.id.tv_hi_fee_type);
        holder.time = (TextView) convertView.findViewById(R.id.tv_hi_fee_time);
        holder.count = (TextView) convertView.findViewById(R.id.tv_hi_fee_count);

        holder.type.setText(item.getBillType());
        holder.time.setText(StringUtil.nullString(item.billtime));
        // The amount is formatted by StringUtil.subDotTwo and gets the yuan character appended.
        holder.count.setText(StringUtil.subDotTwo(item.amount) + "元");
        return convertView;
    }


    class ViewHolder {
        TextView type;
        TextView time;
        TextView count;
    }
}
