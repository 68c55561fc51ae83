package cn.com.dalbeno.smartcloud.core.im.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.ManagerObj;

import java.util.List;

/**
 * Rows of the IM list: the partner's name (nickname, else real name, else user name) and the
 * last message; a partner with a new message is marked and shown in red.
 */
public class CallAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ManagerObj> list;

    /** A null inflater (a caller's not yet set) is taken from the context. */
    public CallAdapter(Context context, LayoutInflater inflater, List<ManagerObj> list) {
        this.inflater = inflater != null ? inflater : LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ManagerObj obj = list.get(position);
        String name = !AppConfig.isNull(obj.nickname) ? obj.nickname
                : !AppConfig.isNull(obj.realname) ? obj.realname : obj.username;
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView msg = (TextView) convertView.findViewById(android.R.id.text2);
        title.setText(obj.hasnew ? "● " + name : name);
        title.setTextColor(obj.hasnew ? Color.RED : Color.BLACK);
        msg.setText(obj.msg == null ? "" : obj.msg);
        return convertView;
    }
}
