/*
 * Binds each of the user's posts or collected posts to a row showing title, creation time, click
 * count and reply count. Each row also has a colored dot that cycles through four backgrounds by
 * position. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.ForumMyPost;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

/**
 * 我的帖子适配器
 */
public class MyForumAdapter extends BaseAdapter<ForumMyPost> {
	public MyForumAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumMyPost item = getItem(position);
		ViewHolder holder;
		// A new row gets a fresh holder stored in its tag; a recycled row takes its holder back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_forum, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder's views are looked up again on every call, so they belong to the row being
		// bound.
		holder.content = (RelativeLayout) convertView.findViewById(R.id.lay_mf_content);
		holder.point = (TextView) convertView.findViewById(R.id.tv_mf_point);
		holder.title = (TextView) convertView.findViewById(R.id.tv_mf_title);
		holder.time = (TextView) convertView.findViewById(R.id.tv_mf_time);
		holder.see = (TextView) convertView.findViewById(R.id.tv_mf_see);
		holder.reply = (TextView) convertView.findViewById(R.id.tv_mf_reply);
		holder.line = convertView.findViewById(R.id.line_top);

		// The top line is hidden only on the first row, so no line is drawn above the first item.
		if (position == 0) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		// Cycles four dot colors by position: position 5 gives (5 + 4) % 4 = 1, the second shape.
		int colorTag = ((position + 4) % 4);
		if (colorTag == 0) {
			holder.point.setBackgroundResource(R.drawable.shape_circle_forum_my1);
		} else if (colorTag == 1) {
			holder.point.setBackgroundResource(R.drawable.shape_circle_forum_my2);
		} else if (colorTag == 2) {
			holder.point.setBackgroundResource(R.drawable.shape_circle_forum_my3);
		} else if (colorTag == 3) {
			holder.point.setBackgroundResource(R.drawable.shape_circle_forum_my4);
		}

		holder.title.setText(StringUtil.nullString(item.title));
		holder.time.setText(StringUtil.nullString(item.createtime));
		holder.see.setText(StringUtil.numberString(item.clickcount));
		holder.reply.setText(StringUtil.numberString(item.saycount));

		return convertView;
	}

	/**
	 * Holds the row's views and is stored in the row's tag for reuse.
	 */
	class ViewHolder {
		RelativeLayout content;
		TextView point;
		TextView title;
		TextView time;
		TextView see;
		TextView reply;
		View line;
	}
}
