/*
 * Binds a list of collected items, with an optional edit mode that shows a checkbox on each row.
 * Checked state lives in a map keyed by list position, which the owner reads and replaces through
 * its getter and setter. Each checkbox carries its position as its tag, and the adapter handles
 * clicks itself, then forwards the position and new state to an external listener. The adapter
 * does not write the map on click, so the listener decides what to record. Rows also show an
 * image, name, price with two decimal places, and an availability badge chosen from a status code.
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
import cn.com.dalbeno.smartcloud.commons.entity.MyCollectEntity;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class CollectionAdapter extends BaseAdapter<MyCollectEntity> implements View.OnClickListener {

	/**
	 * Keyed by row position, not by item identity, so entries must be rebuilt whenever the data is
	 * reordered or items are removed.
	 */
	private HashMap<Integer, Boolean> isChecked = new HashMap<>();
	private boolean isEdit;

	public HashMap<Integer, Boolean> getIsChecked() {
		return isChecked;
	}

	/**
	 * Replaces the map by reference, so the caller and the adapter share the same instance
	 * afterwards; null is allowed, since getView checks for it.
	 */
	public void setIsChecked(HashMap<Integer, Boolean> isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public CollectionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCollectEntity item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_collection, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_collect);
			holder.img = (ImageView) convertView.findViewById(R.id.img_collect);
			holder.name = (TextView) convertView.findViewById(R.id.tv_collect_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_collect_price);
			holder.count = (TextView) convertView.findViewById(R.id.tv_collect_count);
			holder.unsell = (TextView) convertView.findViewById(R.id.txt_collect_unsell);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Edit mode only toggles visibility; the caller must call notifyDataSetChanged after
		// setIsEdit for visible rows to update.
		if (isEdit()) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// A position with no map entry leaves the checkbox in whatever state the recycled view
		// last had, so callers fill an entry for each row they care about.
		if (getIsChecked() != null && getIsChecked().get(position) != null) {
			holder.checkBox.setChecked(getIsChecked().get(position));
		}
		// The position tag is what onClick reads, so it is refreshed on every bind to match the
		// row now shown.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(item.getPicurl(), holder.img);
		holder.name.setText(StringUtil.nullString(item.getName()));
		// The raw price is first normalised to a number string, then cut to two decimals, and
		// shown after a currency sign.
		holder.price.setText("¥" + StringUtil.subDotTwo(StringUtil.numberString(item.getPrice())));
		holder.count.setText("");

		// Status codes: "0" hides the badge, while "1" and "2" show one of two fixed labels. Any
		// other value leaves the badge as the recycled view had it, and a null status throws here.
		if (item.getUnsell().equals("0")) {
			holder.unsell.setVisibility(View.GONE);
		} else if (item.getUnsell().equals("1")) {
			holder.unsell.setVisibility(View.VISIBLE);
			holder.unsell.setText(" 已下架 ");
		} else if (item.getUnsell().equals("2")) {
			holder.unsell.setVisibility(View.VISIBLE);
			holder.unsell.setText(" 无货 ");
		}

		return convertView;
	}

	static class ViewHolder {
		public CheckBox checkBox;
		public ImageView img;
		public TextView name;
		public TextView price;
		public TextView count;
		public TextView unsell;
	}

	/**
	 * Receives every checkbox click; setListener must be called before the first click, because
	 * onClick uses it without a null check.
	 */
	private OnCkeckedChangedListener listener;

	@Override
	public void onClick(View v) {
		if (v instanceof CheckBox) {
			CheckBox checkbox = (CheckBox) v;
			// By the time onClick runs, isChecked() already reflects the new state after the
			// toggle.
			listener.onCheckChanged((Integer) checkbox.getTag(), checkbox, checkbox.isChecked());
		}
	}

	public void setListener(OnCkeckedChangedListener listener) {
		this.listener = listener;
	}

	public interface OnCkeckedChangedListener {
		public void onCheckChanged(int position, CheckBox checkBox, boolean isChecked);
	}
}
