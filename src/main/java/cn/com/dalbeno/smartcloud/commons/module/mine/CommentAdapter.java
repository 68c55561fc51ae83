/*
 * Binds one comment per row, choosing the avatar and header text by whether the comment came from
 * another speaker or from the current user. An empty speaker name marks the user's own comment,
 * which uses the stored login avatar and the "me" title. A named speaker shows the name with the
 * reply title. The creation time is reformatted from a full timestamp to month, day, hours and
 * minutes, and quoted reply text and the article title are shown when present. Rows are recycled
 * through a ViewHolder, so each bind resets every field it sets.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.CommentEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentAdapter extends BaseAdapter<CommentEntity> {

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Parses the server timestamp pattern; the date formats are not thread-safe, so they are used
	 * only from getView on the UI thread.
	 */
	private SimpleDateFormat fromDateFormat;

	private SimpleDateFormat toDateFormat;

	public CommentAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		fromDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Output drops the year and seconds, keeping month, day, hours and minutes.
		toDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_comment, null);
			holder.img = (CircleImageView) convertView.findViewById(R.id.img_avatar);
			holder.replyName = (TextView) convertView.findViewById(R.id.reply_name);
			holder.replyOrMy = (TextView) convertView.findViewById(R.id.reply_or_my);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.replyForLayout = (LinearLayout) convertView.findViewById(R.id.layout_reply_for);
			holder.replyForContent = (TextView) convertView.findViewById(R.id.reply_for_content);
			holder.article = (TextView)convertView.findViewById(R.id.article);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentEntity item = getItem(position);
		// An explicit avatar URL always wins; without one, an empty speaker name means the current
		// user's own comment, so the login avatar is used if a user is stored.
		if(!TextUtils.isEmpty(item.speakerheadurl)){
			ImageLoader.getInstance().displayImage(item.speakerheadurl,holder.img);
		}else if (TextUtils.isEmpty(item.speakername)){
			RespUserLogin userInfo = MainApplication.getPreferenceManager().getUserInfo();
			if (userInfo != null){
				ImageLoader.getInstance().displayImage(userInfo.head, holder.img);
			}
		}else{
			// A named speaker with no URL gets a null URI, which clears any image left in the
			// recycled view instead of showing another row's avatar.
			ImageLoader.getInstance().displayImage(null, holder.img);
		}
		// Uses the same empty-name test as the avatar choice, so a comment's avatar and title
		// always agree on whose comment it is.
		if(TextUtils.isEmpty(item.speakername)){
			holder.replyName.setVisibility(View.GONE);
			holder.replyOrMy.setText(mContext.getString(R.string.item_comment_title_me));
		}else{
			holder.replyName.setVisibility(View.VISIBLE);
			holder.replyOrMy.setText(mContext.getString(R.string.item_comment_title_reply));
			holder.replyName.setText(item.speakername);
		}
		// Stays null when parsing fails, and the date field is then shown empty rather than
		// keeping a recycled row's date.
		String dateStr = null;
		try {
			Date date = fromDateFormat.parse(item.createtime);
			dateStr = toDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.date.setText(dateStr);
		holder.content.setText(item.content);
		// The quoted block shows only for replies that carry the text being answered, and it is
		// hidden again on recycled rows that had one.
		if(TextUtils.isEmpty(item.recontent)){
			holder.replyForLayout.setVisibility(View.GONE);
		}else{
			holder.replyForLayout.setVisibility(View.VISIBLE);
			holder.replyForContent.setText(item.recontent);
		}
		holder.article.setText(item.maintitle);
		return convertView;
	}

	class ViewHolder {
		CircleImageView img;
		TextView replyName;
		TextView replyOrMy;
		TextView date;
		TextView content;
		LinearLayout replyForLayout;
		TextView replyForContent;
		TextView article;
	}
}
