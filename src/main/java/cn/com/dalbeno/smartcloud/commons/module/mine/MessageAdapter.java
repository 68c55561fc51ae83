/*
 * Binds message entries into item_message rows, caching a ViewHolder in each row's tag so
 * findViewById runs only once per inflated row. Every bind loads the picture through Universal
 * Image Loader with the shared picture options, sets the three texts through StringUtil.nullString
 * and toggles the unread marker.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.GetMessage;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 消息列表: picture, title, content and time of each message; unread ones ("read" not "1")
 * carry a dot.
 */
public class MessageAdapter extends BaseAdapter<GetMessage> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetMessage item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout parameters of item_message are not
            // resolved against the list.
            convertView = mInflater.inflate(R.layout.item_message, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_msg);
            holder.title = (TextView) convertView.findViewById(R.id.tv_msg_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_msg_time);
            holder.unread = convertView.findViewById(R.id.view_msg_unread);
            // The tag holds the holder, and the else branch relies on every recycled view having
            // been created in this branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, so a recycled row's picture is replaced by the current item's.
        ImageLoader.getInstance().displayImage(item.img, holder.img, ImageLoaderUtil.picOptions);
        holder.title.setText(StringUtil.nullString(item.title));
        holder.content.setText(StringUtil.nullString(item.content));
        holder.time.setText(StringUtil.nullString(item.time));
        // Any value other than "1", including null, counts as unread. INVISIBLE keeps the marker's
        // space, so the row does not shift between read and unread.
        holder.unread.setVisibility("1".equals(item.read) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    static class ViewHolder {
        ImageView img;
        TextView title;
        TextView content;
        TextView time;
        View unread;
    }
}
