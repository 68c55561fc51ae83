/*
 * Renders each points record as a row showing its type text, creation date and a signed point
 * count. Row views are reused through a ViewHolder stored in the view tag. The colors come from
 * the record itself: additions are green, and deductions are red or black.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Integral;

/**
 * 积分记录
 *
 */

public class IntegralAdapter extends BaseAdapter<Integral> {

    public IntegralAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integral item = getItem(position);
        ViewHolder holder;
        // A new row is inflated and its three text views are looked up once; recycled rows take
        // them back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_integral, null);
            holder=new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_integral_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_integral_time);
            holder.count =  (TextView) convertView.findViewById(R.id.tv_integral_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: a record with points 20 shows "+20" in green when add() is true. Otherwise it
        // shows "-20", in red when typeWuyebaoSub() holds and black when it doesn't. Every branch
        // sets the color, so a recycled row never keeps an old one.
        if(item.add()){
            holder.count.setText("+"+item.points);
            holder.count.setTextColor(mContext.getResources().getColor(R.color.green_text));
        } else {
            holder.count.setText("-"+item.points);
            if(item.typeWuyebaoSub()){
                holder.count.setTextColor(mContext.getResources().getColor(R.color.red_text));
            }else {
                holder.count.setTextColor(mContext.getResources().getColor(R.color.black_text));
            }
        }
        holder.time.setText(item.createDate);
        holder.name.setText(item.getTypeStr());

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView time;
        TextView count;
    }
}
