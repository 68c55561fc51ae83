package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityServiceMenu;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CommunityServiceAdapter extends BaseAdapter<CommunityServiceMenu> {

    private Context mContext;

    public CommunityServiceAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_service, null);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.layout_service_item);
            holder.icon = (ImageView) convertView.findViewById(R.id.ic_service);
            holder.name = (TextView) convertView.findViewById(R.id.txt_service);
            holder.addIc = (ImageView) convertView.findViewById(R.id.ic_add);
            holder.unReadMsgTxt = (TextView) convertView.findViewById(R.id.im_unread_count);
            holder.lineBot = convertView.findViewById(R.id.line_bot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position != getCount() - 1) {
            CommunityServiceMenu menu = getItem(position);
            if (!TextUtils.isEmpty(menu.imgUrl)) {
                ImageLoader.getInstance().displayImage(menu.imgUrl, holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.ic_service_def);
            }
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(menu.name);
            if ((!TextUtils.isEmpty(menu.menuId) && menu.menuId.equals("4")) && menu.unReadMsgCount > 0) {
                holder.unReadMsgTxt.setVisibility(View.VISIBLE);
                holder.unReadMsgTxt.setText(String.valueOf(menu.unReadMsgCount));
            } else {
                holder.unReadMsgTxt.setVisibility(View.GONE);
            }
            holder.addIc.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.name.setVisibility(View.GONE);
            holder.addIc.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
        }
        int wh = (Constants.WINDOW_WIDHT - 8) / 4;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(wh, wh);
        convertView.setLayoutParams(params);
        holder.lineBot.setVisibility((position / 4) == (getCount() / 4) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        RelativeLayout root;
        ImageView icon;
        ImageView addIc;
        TextView name;
        View lineBot;
        TextView unReadMsgTxt;
    }
}
