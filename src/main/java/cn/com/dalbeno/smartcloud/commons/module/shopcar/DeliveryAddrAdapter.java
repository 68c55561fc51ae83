/*
 * Adapter for saved delivery address rows. It fills each recycled row with the contact, the joined
 * address text, a default label and a chosen mark, and passes edit-area taps to an
 * AddrEditListener with the row position.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.DeliveryAddr;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

public class DeliveryAddrAdapter extends BaseAdapter<DeliveryAddr> {
    private AddrEditListener addrEditListener;

    public DeliveryAddrAdapter(Context context, AddrEditListener addrEditListener) {
        super(context);
        this.addrEditListener = addrEditListener;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and caches its child views only for a new row; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_delivery_addr, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            holder.addr = (TextView) convertView.findViewById(R.id.addr);
            holder.defaultAddr = (TextView) convertView.findViewById(R.id.txt_addr_default);
            holder.choose = (ImageView) convertView.findViewById(R.id.choose);
            holder.edit = (LinearLayout) convertView.findViewById(R.id.edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeliveryAddr addr = getItem(position);
        holder.name.setText(addr.name);
        holder.mobile.setText(addr.mobile);
        // The address is province, city, area, community name and detail joined without
        // separators, each passed through StringUtil.nullString.
        holder.addr.setText(StringUtil.nullString(addr.province) + StringUtil.nullString(addr.city) + StringUtil.nullString(addr.area) + StringUtil.nullString(addr.comName) + StringUtil.nullString(addr.detailAdress));
        // The default label shows only when isDefault is exactly "1"; null, empty or any other
        // value hides it.
        holder.defaultAddr.setVisibility(TextUtils.isEmpty(addr.isDefault) || !addr.isDefault.equals("1") ? View.GONE : View.VISIBLE);
        holder.choose.setVisibility(addr.isChoose ? View.VISIBLE : View.GONE);
        // A new listener is bound on each call, so a recycled row reports its current position,
        // not the one it was first built for.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addrEditListener.onEditClick(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout edit;
        TextView name;
        TextView mobile;
        TextView addr;
        ImageView choose;
        TextView defaultAddr;
    }
}
