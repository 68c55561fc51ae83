/*
 * Binds RecommendNewsItem entries to rows that show an image, title, comment count and a shortened
 * creation time, plus a checkbox. The checkbox is visible only in edit mode. Each checkbox's state
 * is read at bind time from a map keyed by list position, which callers supply. Checkbox clicks
 * are forwarded to an OnCkeckedChangedListener together with the row position. The adapter itself
 * never writes to that map, so a checked state lasts across rebinds only if the caller records it
 * there.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PhotographAdapter extends BaseAdapter<RecommendNewsItem> implements View.OnClickListener {

	/**
	 * This flag is read in getView, so a change takes effect only as rows are bound again.
	 */
	private boolean isEdit;

	private OnCkeckedChangedListener listener;

	/**
	 * Keys are list positions, not items. If the list is reordered or shrunk, the entries stay at
	 * the old positions.
	 */
	private HashMap<Integer, Boolean> isChecked = new HashMap<Integer, Boolean>();

	/**
	 * Each createtime must match this pattern to parse. The output pattern below keeps only month,
	 * day, hour and minute.
	 */
	private SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat toDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	public PhotographAdapter(Context context) {
		super(context);
	}

	public HashMap<Integer, Boolean> getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(HashMap<Integer, Boolean> isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		RecommendNewsItem item = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photograph, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_photograph);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img_photograph);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_photograph_content);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_photograph_comment);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_photograph_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isEdit()) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		// Positions without an entry in the map are shown unchecked.
		if (getIsChecked() != null && getIsChecked().get(position) != null) {
			viewHolder.checkBox.setChecked(getIsChecked().get(position));
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		// The tag is reset on every bind because a recycled checkbox can move to a different
		// position. This keeps onClick reporting the current row.
		viewHolder.checkBox.setTag(position);
		// A single listener, the adapter itself, serves every row. It tells rows apart by the tag
		// set above.
		viewHolder.checkBox.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(item.imgurl, viewHolder.img);
		viewHolder.content.setText(item.title);
		viewHolder.comment.setText(item.saycount);
		String dateStr = null;
		try {
			Date date = fromDateFormat.parse(item.createtime);
			dateStr = toDateFormat.format(date);
		} catch (ParseException e) {
			// When parsing fails, dateStr stays null, and that null is what the time view
			// receives.
			e.printStackTrace();
		}
		viewHolder.time.setText(dateStr);
		return convertView;
	}

	static class ViewHolder {
		CheckBox checkBox;
		ImageView img;
		TextView content;
		TextView comment;
		TextView time;
	}

	/**
	 * isChecked() is read after the click has toggled the box, so the listener gets the new state.
	 * The listener is used without a null check, so setListener must be called before any checkbox
	 * can be clicked.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof CheckBox) {
			CheckBox checkbox = (CheckBox) v;
			listener.onCheckChanged((Integer) checkbox.getTag(), checkbox, checkbox.isChecked());
		}
	}

	public void setListener(OnCkeckedChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the row position, the clicked checkbox, and its state after the toggle.
	 */
	public interface OnCkeckedChangedListener {
		public void onCheckChanged(int position, CheckBox view, boolean isChecked);
	}

}
