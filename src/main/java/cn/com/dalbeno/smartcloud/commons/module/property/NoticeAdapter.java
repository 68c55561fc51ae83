/*
 * Binds each notice row to its title, start date, content text and picture, using the inflater and
 * item lookup inherited from the base adapter and reusing recycled rows.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Notice;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通知公告列表Adapter：标题、日期、摘要、图片
 */
public class NoticeAdapter extends BaseAdapter<Notice> {

	public NoticeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notice, parent, false);
		}
		// Every field is written on each call, so a recycled row never keeps text or an image from
		// the notice it showed before.
		Notice notice = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_notice_title)).setText(notice.title);
		((TextView) convertView.findViewById(R.id.txt_notice_date)).setText(notice.startdate);
		((TextView) convertView.findViewById(R.id.txt_notice_content)).setText(notice.content);
		ImageLoader.getInstance().displayImage(notice.picture, (ImageView) convertView.findViewById(R.id.img_notice));
		return convertView;
	}
}
