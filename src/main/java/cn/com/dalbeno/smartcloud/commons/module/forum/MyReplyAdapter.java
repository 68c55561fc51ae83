/*
 * Binds each reply the user has sent to a row showing the reply text, its creation time and the
 * title of the post it answers, drawn after a reply icon. Rows reuse a ViewHolder kept in the
 * view's tag. They follow the same first-row line rule and four-color dot cycle as the post rows.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.CommentEntity;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

/**
 * 我的回复适配器
 */
public class MyReplyAdapter extends BaseAdapter<CommentEntity> {
	public MyReplyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentEntity item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_reply, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are fetched again on every call so the holder matches the row being bound.
		holder.layout = (RelativeLayout) convertView.findViewById(R.id.lay_mr_content);
		holder.point = (TextView) convertView.findViewById(R.id.tv_mr_point);
		holder.reply = (TextView) convertView.findViewById(R.id.tv_mr_reply);
		holder.time = (TextView) convertView.findViewById(R.id.tv_mr_time_from);
		holder.content = (TextView) convertView.findViewById(R.id.tv_mr_content);
		holder.line = convertView.findViewById(R.id.line_top);

		// The top line is hidden only on the first row, so no line is drawn above the first item.
		if (position == 0) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		// Position 6 gives (6 + 4) % 4 = 2, the third dot shape.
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

		// The post title gets a two-character prefix and a space; the span over characters 0 to 2
		// draws the icon in place of the prefix, leaving the space before the title.
		SpannableString ss = new SpannableString("图片 " + StringUtil.nullString(item.maintitle));
		Drawable d = mContext.getResources().getDrawable(R.drawable.hf_ico);
		// An ImageSpan draws its drawable within the bounds set on it, so they are set to the
		// icon's intrinsic size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.content.setText(ss);
		// The reply's own text goes in the reply field, while content holds the title of the post
		// it answers.
		holder.reply.setText(StringUtil.nullString(item.content));
		holder.time.setText(StringUtil.nullString(item.createtime));

		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		TextView point;
		TextView time;
		TextView content;
		TextView reply;
		View line;
	}
}
