/*
 * Binds each OrderProduct in the adapter's list to one row of item_order_more_list, showing its
 * image, introduction, quantity with specification, and price. A row's child views are looked up
 * once, when it is first inflated, and kept in a ViewHolder stored as the row's tag.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.OrderProduct;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetailAdapter extends BaseAdapter<OrderProduct> {

	public OrderDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		OrderProduct item = getItem(position);
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder is built. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			// Because the parent is null, the root's layout_* attributes from the XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_order_more_list, null);
			viewHolder = new ViewHolder();
			viewHolder.product = (RoundedImageView) convertView.findViewById(R.id.img_product);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_product_content);
			viewHolder.money = (TextView) convertView.findViewById(R.id.tv_product_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(item.homepicurl, viewHolder.product);
		// The introduction is passed through StringUtil.nullString and then parsed as HTML, so any
		// markup it contains is rendered.
		viewHolder.name.setText(Html.fromHtml(StringUtil.nullString(item.introduction)));
		// For example, a count of 2 and a specification of "500g" give "x2  500g", with two spaces
		// between them.
		viewHolder.content.setText("x" + item.count + "  " + item.specification);
		viewHolder.money.setText("¥" + StringUtil.subDotTwo(StringUtil.numberString(item.price)));
		return convertView;
	}

	static class ViewHolder {
		RoundedImageView product;
		TextView name;
		TextView content;
		TextView money;
	}

}
