/*
 * Supplies the grid cells for convenience-hotline categories in one of two modes chosen by the
 * mode string: "type" caps the grid at seven categories plus a trailing "more" cell, and any other
 * value shows the whole list. getCount and getView apply the same cap, so the extra cell is drawn
 * exactly where the count makes room for it.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ConvenienceTypeEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 便民热线分类Adapter。"type"：首页只显示前7个分类，第8格为"更多"；"alltype"：显示全部分类
 */
public class ConvenienceTypeAdapter extends BaseAdapter {
	private static final int HOME_TYPE_COUNT = 7;
	private List<ConvenienceTypeEntity> list;
	private LayoutInflater inflater;
	private String mode;

	public ConvenienceTypeAdapter(Context context, List<ConvenienceTypeEntity> list, String mode) {
		this.list = list;
		this.mode = mode;
		this.inflater = LayoutInflater.from(context);
	}

	public void updateListView(List<ConvenienceTypeEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private boolean isHome() {
		return "type".equals(mode);
	}

	@Override
	public int getCount() {
		int size = list == null ? 0 : list.size();
		// Example: 12 categories in "type" mode give 8 cells, positions 0 to 6 for categories and
		// 7 for "more"; exactly 7 categories give 7 cells and no "more" cell.
		if (isHome() && size > HOME_TYPE_COUNT) {
			return HOME_TYPE_COUNT + 1;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a position at or past the list size; in "type" mode the "more"
		// cell's position still lies inside the list.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_convenience_type, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img_convenience_type);
		TextView name = (TextView) convertView.findViewById(R.id.txt_convenience_type);
		// Position 7 exists in "type" mode only when there are more than seven categories, so this
		// branch stands in for the eighth entry and the else branch never reads past the list.
		if (isHome() && position == HOME_TYPE_COUNT) {
			name.setText(R.string.convenience_type_more);
			img.setImageResource(R.drawable.convenience_type_more);
		} else {
			ConvenienceTypeEntity entity = list.get(position);
			name.setText(entity.getName());
			ImageLoader.getInstance().displayImage(entity.getPicture(), img);
		}
		return convertView;
	}
}
