/*
 * Builds the rows of the product buy list from CarProduct items, one row per item. Each row reuses
 * a ViewHolder stored in the view tag. It shows the picture, the name and spec rendered as HTML, a
 * price formatted by subDotTwo, and the quantity.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 购买商品列表页adapter 
 */
public class ProductBuyListAdapter extends BaseAdapter<CarProduct> {

	public ProductBuyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarProduct item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product_buy, null);
			viewHolder = new ViewHolder();

			viewHolder.img = (RoundedImageView) convertView
					.findViewById(R.id.img_pro_buy);
			viewHolder.intro = (TextView) convertView
					.findViewById(R.id.tv_pro_buy_intro);
			viewHolder.spec = (TextView) convertView
					.findViewById(R.id.tv_pro_buy_sp);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tv_pro_buy_price);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.tv_pro_buy_count);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Uses the Universal Image Loader singleton, which must have been configured before any
		// row is drawn.
		ImageLoader.getInstance().displayImage(item.picurl, viewHolder.img);
		viewHolder.intro.setText(Html.fromHtml(StringUtil.nullString(item.name)));
		// The spec is shown after a fixed "规格:" label, and the price after a "¥" sign.
		viewHolder.spec.setText("规格:"
				+ Html.fromHtml(StringUtil.nullString(item.spec)));
		viewHolder.price.setText("¥" + StringUtil.subDotTwo(item.price));
		// The quantity is prefixed with "x", so a countnum of "2" reads "x2".
		viewHolder.count.setText("x" + StringUtil.nullString(item.countnum));
		return convertView;
	}

	static class ViewHolder {
		RoundedImageView img;
		TextView intro;
		TextView spec;
		TextView price;
		TextView count;
	}
}
