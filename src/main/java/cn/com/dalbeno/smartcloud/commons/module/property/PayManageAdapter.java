/*
 * Binds each Bill to a row showing its type, bill time, formatted amount and an optional checkbox,
 * and reports checkbox clicks to a listener. The checkbox appears only while isEdit is true, its
 * state is read from the isChecked map by row position, and the position is stored as the box's
 * tag so onClick can pass it to OnCkeckedChangedListener together with the box and its new state.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import java.util.HashMap;

public class PayManageAdapter extends BaseAdapter<Bill> implements View.OnClickListener{
    private HashMap<Integer, Boolean> isChecked = new HashMap<Integer, Boolean>();
    public HashMap<Integer, Boolean> getIsChecked() {return isChecked;}
    /**
     * Keeps the caller's map instance rather than copying it, so later changes by the caller show
     * up on the next redraw.
     */
    public void setIsChecked(HashMap<Integer, Boolean> isChecked) {this.isChecked = isChecked;}
    private boolean isEdit;
    private OnCkeckedChangedListener listener;
    public PayManageAdapter(Context context) {
        super(context);
    }
    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bill item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; the holder saves
            // repeated findViewById lookups.
            convertView = mInflater.inflate(R.layout.item_pay_manage, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_pm_option);
            holder.type = (TextView) convertView.findViewById(R.id.tv_pm_type);
            holder.time = (TextView) convertView.findViewById(R.id.tv_pm_time);
            holder.count = (TextView) convertView.findViewById(R.id.tv_pm_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isEdit()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Rows without a map entry leave the box as it is.
        if (getIsChecked() != null && getIsChecked().get(position) != null) {
            holder.checkBox.setChecked(getIsChecked().get(position));
        }
        holder.checkBox.setTag(position);
        // A click listener, not a checked-change one, so setChecked during binding never reports
        // back to the listener.
        holder.checkBox.setOnClickListener(this);
        holder.type.setText(item.getBillType());
        holder.time.setText(item.billtime);
        holder.count.setText(mContext.getString(R.string.money_c)+StringUtil.subDotTwo(item.amount));
        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView type;
        TextView time;
        TextView count;
        RelativeLayout checkLayout;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox){
            CheckBox checkbox = (CheckBox) v;
            // The tag is the row position set in getView; setListener must have been called before
            // any box is clicked.
            listener.onCheckChanged((Integer)checkbox.getTag(), checkbox, checkbox.isChecked());
        }
    }

    public void setListener(OnCkeckedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCkeckedChangedListener{
        void onCheckChanged(int position, CheckBox view, boolean isChecked);
    }
}
