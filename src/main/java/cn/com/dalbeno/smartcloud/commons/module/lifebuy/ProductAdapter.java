/*
 * Binds a list of ProductListEntity rows to inflated item_product views for an AdapterView. Each
 * row's child views are looked up once and cached in a ViewHolder, which is stored as the row's
 * tag so recycled rows can skip the lookups. getView fills in the name, the price with a yen
 * prefix, the picture through the shared ImageLoader, and the sales count. It also shows or hides
 * three labels based on "0" flags. The constructor keeps the caller's list reference, so the count
 * and positions follow that list.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ProductListEntity;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private Context context;
	private List<ProductListEntity> list;

	public ProductAdapter(Context context, List<ProductListEntity> templist) {
		this.context = context;
		list = templist;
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
		// The id is just the position, so ids shift whenever items are inserted or removed in the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its children are found once. A recycled row gets its holder
		// back from the tag set just below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_product, null);
			holder.text_productname = (TextView) convertView
					.findViewById(R.id.txt_item_productname);
			holder.text_productprice = (TextView) convertView
					.findViewById(R.id.txt_item_productprice);
			holder.image_product = (ImageView) convertView
					.findViewById(R.id.img_item_product);
			holder.text_productzeng = (TextView) convertView
					.findViewById(R.id.txt_item_productzeng);
			holder.text_productjianman = (TextView) convertView
					.findViewById(R.id.txt_item_productmanjian);
			holder.text_sellout = (TextView) convertView
					.findViewById(R.id.txt_item_productsellout);
			holder.text_salesnum = (TextView) convertView
					.findViewById(R.id.txt_salesnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductListEntity entity = list.get(position);
		holder.text_productname.setText(entity.getProductName());
		holder.text_productprice.setText("¥" + entity.getPrice());
		ImageLoader.getInstance().displayImage(entity.getPicurl(),
				holder.image_product, ImageLoaderUtil.picOptions);
		// Both branches set visibility because a recycled row keeps the state of the item it
		// showed before. Any value other than "0", such as "1", shows the label.
		if (entity.getRuleA().equals("0")) {
			holder.text_productzeng.setVisibility(View.GONE);
		} else {
			holder.text_productzeng.setVisibility(View.VISIBLE);
		}
		if (entity.getRuleB().equals("0")) {
			holder.text_productjianman.setVisibility(View.GONE);
		} else {
			holder.text_productjianman.setVisibility(View.VISIBLE);
		}
		if (entity.getSellout().equals("0")) {
			holder.text_sellout.setVisibility(View.GONE);
		} else {
			holder.text_sellout.setVisibility(View.VISIBLE);
		}
		holder.text_salesnum.setText("销量：" + entity.getSalesnum());
		return convertView;
	}

	/**
	 * Caches one row's child views so rebinding a recycled row needs no findViewById calls.
	 */
	class ViewHolder {
		TextView text_productname;
		TextView text_productprice;
		TextView text_productzeng;
		TextView text_productjianman;
		TextView text_sellout;
		TextView text_salesnum;
		ImageView image_product;
	}
}
