/*
 * Binds forum section items to rows that show the section picture and name, inflating
 * item_forum_section only when no recycled row is given. The views found in a new row are cached
 * in a ViewHolder stored as the row's tag. A recycled row therefore skips findViewById and only
 * has its text and image replaced.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityForumSectionItem;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 论坛版块列表 Adapter：版块图片和名称
 */
public class CommunityForumSectionAdapter extends BaseAdapter<CommunityForumSectionItem> {

    public CommunityForumSectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so only then is the layout
        // inflated and a holder attached.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_forum_section, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_section);
            holder.name = (TextView) convertView.findViewById(R.id.txt_section_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommunityForumSectionItem item = getItem(position);
        holder.name.setText(item.name);
        // The picture is loaded from picurl into the row's ImageView through the shared Universal
        // Image Loader instance.
        ImageLoader.getInstance().displayImage(item.picurl, holder.img);
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
