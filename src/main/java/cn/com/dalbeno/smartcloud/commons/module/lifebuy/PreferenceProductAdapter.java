/*
 * Shows a list of ProductListEntity items as rows with a square image, the name, the current price
 * and the original price struck through. It keeps a reference to the list given to its constructor
 * and reads it on every call, so later changes to that list show once the adapter is notified. A
 * row's views are set up once and cached in a ViewHolder stored as the row's tag.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ProductListEntity;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class PreferenceProductAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This must not be null: getCount and getView read it with no check.
	 */
	private List<ProductListEntity> list;

	public PreferenceProductAdapter(Context context, List<ProductListEntity> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position, so it does not stay stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Sizing and the strike-through flag are only applied when a row is first inflated. Reused
		// rows keep them from that first setup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.itemw_hotproduct, null);

			holder.image_preferencename = (ImageView) convertView.findViewById(R.id.img_item_hotproduct);
			ViewGroup.LayoutParams lp = holder.image_preferencename.getLayoutParams();
			// The image is set to a square a third of Constants.WINDOW_WIDHT, using integer
			// division. For example, a width of 1080 gives 360 by 360, and 1000 gives 333.
			lp.width = Constants.WINDOW_WIDHT / 3;
			lp.height = Constants.WINDOW_WIDHT / 3;
			holder.text_preferencename = (TextView) convertView.findViewById(R.id.txt_item_preferencename);
			holder.text_preferencenowprice = (TextView) convertView.findViewById(R.id.txt_item_preferencenowprice);
			holder.text_preferenceorigalprice = (TextView) convertView.findViewById(R.id.txt_item_preferenceorigialprice);
			// setFlags replaces the paint's flags with the strike-through flag alone, rather than
			// adding it to the existing flags.
			holder.text_preferenceorigalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text and image are rebound on every call, so reused rows show the item at the current
		// position.
		holder.text_preferencename.setText(list.get(position).getProductName());
		// Both prices are shown exactly as the entity returns them, after a "¥" sign, with no
		// formatting.
		holder.text_preferencenowprice.setText("¥" + list.get(position).getPrice());
		holder.text_preferenceorigalprice.setText("¥" + list.get(position).getUpprice());
		// Unlike IntegralExchangeAdapter, this loads the image with the shared
		// ImageLoaderUtil.picOptions.
		ImageLoader.getInstance().displayImage(list.get(position).getPicurl(), holder.image_preferencename, ImageLoaderUtil.picOptions);
		return convertView;
	}

	/**
	 * The holder is an inner class, so each instance keeps a reference to the adapter.
	 */
	class ViewHolder {

		ImageView image_preferencename;
		TextView text_preferencename;
		TextView text_preferencenowprice;
		TextView text_preferenceorigalprice;
	}
}
