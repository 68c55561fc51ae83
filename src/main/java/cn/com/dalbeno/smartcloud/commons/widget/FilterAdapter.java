/*
 * List adapter that shows each string as one row of the platform's simple one-line item layout.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;

/**
 * One text row per string of a FilterWindow.
 */
public class FilterAdapter extends BaseAdapter<String> {

    public FilterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; otherwise the old row gets
            // the new text.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
