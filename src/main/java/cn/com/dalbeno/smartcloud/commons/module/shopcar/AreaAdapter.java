/*
 * Feeds an area-picker list: each row shows one AddrComm's name, and shows the check image only
 * when that item's isChoose flag is set. The caller owns the list and the flags, and this adapter
 * only reads them, so a changed choice appears when the list is redrawn.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.AddrComm;

import java.util.ArrayList;

/**
 * 地区选择列表：名称，已选中的一项显示对勾
 */
public class AreaAdapter extends BaseAdapter {
    private final ArrayList<? extends AddrComm> list;
    private final LayoutInflater inflater;

    public AreaAdapter(Context context, ArrayList<? extends AddrComm> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public AddrComm getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_area, parent, false);
        }
        AddrComm item = list.get(position);
        ((TextView) convertView.findViewById(R.id.txt_area_name)).setText(item.name);
        // The name and the check are both set on every call, so a recycled row never keeps the
        // previous item's state. INVISIBLE rather than GONE keeps each row's layout the same.
        convertView.findViewById(R.id.img_area_choose).setVisibility(item.isChoose ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
