/*
 * Renders each Bill as a pay-record row with its type, amount, payer and pay time, reusing row
 * views through a ViewHolder kept in the view's tag.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

/**
 * @feature 缴费记录
 */
public class PayRecordAdapter extends BaseAdapter<Bill> {

    public PayRecordAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bill item = getItem(position);
        ViewHolder holder = null;
        // A new row is inflated and its four text views are looked up once; recycled rows get them
        // back from the tag, so the tag must always hold a ViewHolder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pay_record, null);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.tv_pr_type);
            holder.person = (TextView) convertView.findViewById(R.id.tv_pr_person);
            holder.money = (TextView) convertView.findViewById(R.id.tv_pr_money);
            holder.time = (TextView) convertView.findViewById(R.id.tv_pr_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.type.setText(item.getBillType());
        // The amount is wrapped in an HTML font tag, so Html.fromHtml colours only the figure and
        // its yuan suffix, after the plain money label.
        holder.money
                .setText(Html.fromHtml(mContext.getString(R.string.money_f) + "<font color='#d44628'>" +
                        StringUtil.subDotTwo(item.amount) + "元</font>"));
        // Payer and time get their label prefixes; the values pass through StringUtil.nullString
        // before they are joined.
        holder.person.setText(mContext.getString(R.string.pay_person_f)
                + StringUtil.nullString(item.ptrotelephone));
        holder.time.setText(mContext.getString(R.string.pay_time_f)
                + StringUtil.nullString(item.paytime));

        return convertView;

    }

    /**
     * Caches one row's views so that getView avoids repeated findViewById calls.
     */
    static class ViewHolder {
        TextView type;
        TextView person;
        TextView money;
        TextView time;
    }

}
