/*
 * RecyclerView adapter showing at most 12 products as fixed-size tiles with an image, name, points
 * and an optional price. Every item view uses the adapter itself as its click listener.
 * onBindViewHolder stores the row position in the view's tag, and onClick reads it back to report
 * the click to the listener set with setOnItemClickListener. Tile and image sizes come from
 * Constants.WINDOW_WIDHT.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ProductListEntity;
import cn.com.dalbeno.smartcloud.commons.util.DensityUtil;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 热门推荐
 */
public class HotProductAdapter extends RecyclerView.Adapter<HotProductAdapter.ViewHolder> implements View.OnClickListener {
	private Context context;
	private List<ProductListEntity> list = null;
	private  LayoutInflater mInflater;
	
	public HotProductAdapter(Context context, List<ProductListEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a listener is set. The tag must be the Integer written in
		// onBindViewHolder.
		if (mOnItemClickListener != null) {
			//注意这里使用getTag方法获取数据
			mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
		}
	}

	public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int data);
	}

	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView image_exchange;
		TextView text_exchange_name;
		TextView text_exchange_jifen,text_exchange_price;
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public HotProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.itemw_recommand, parent, false);
		view.setOnClickListener(this);

			ViewHolder mHolder = new ViewHolder(view);

			// Width is a quarter of the window width plus 8dp, and height is width/3.6*1.3. For a
			// 1080 px window that is 270 px plus 8dp wide and (1080/3.6)*1.3 = 390 px tall.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(Constants.WINDOW_WIDHT / 4 + DensityUtil.dip2px(context, 8), (int)((Constants.WINDOW_WIDHT / 3.6) * 1.3));
			view.setLayoutParams(param);

			mHolder.image_exchange = (ImageView) view.findViewById(R.id.img_item_exchange);
			// The existing layout params are edited in place to make the image a square of one
			// quarter of the window width.
			ViewGroup.LayoutParams lp = mHolder.image_exchange.getLayoutParams();
			lp.width = Constants.WINDOW_WIDHT / 4;
			lp.height = Constants.WINDOW_WIDHT / 4;
			mHolder.text_exchange_name = (TextView) view.findViewById(R.id.txt_item_exchangename);
			mHolder.text_exchange_jifen = (TextView) view.findViewById(R.id.text_item_exchangejifen);
			mHolder.text_exchange_price = (TextView) view.findViewById(R.id.text_item_exchangeprice);
			return mHolder;
	}

	@Override
	public void onBindViewHolder(HotProductAdapter.ViewHolder holder, int position) {
		holder.text_exchange_name.setText(list.get(position).getProductName());
		holder.text_exchange_jifen.setText(list.get(position).getPoints()+"分");
		// An empty price or one that parses to zero hides the price. Any other value is shown as
		// "+¥" plus the raw string, and a non-numeric value makes Float.parseFloat throw.
		if (list.get(position).getPrice().equals("")) {
			holder.text_exchange_price.setVisibility(View.GONE);
		} else if(Float.parseFloat(list.get(position).getPrice()) == 0.0) {
			holder.text_exchange_price.setVisibility(View.GONE);
		} else {
			holder.text_exchange_price.setVisibility(View.VISIBLE);
			holder.text_exchange_price.setText("+¥"+list.get(position).getPrice());
		}
		
		ImageLoader.getInstance().displayImage(
				list.get(position).getPicurl(),
				holder.image_exchange,
				ImageLoaderUtil.picOptions);
		//注意这里，需要讲点击的属性绑定在item的holder上
		holder.itemView.setTag(position);
	}


	@Override
	public int getItemCount() {
		// At most 12 tiles are shown: a list of 20 shows 12, and a list of 5 shows 5.
		return list.size()<12 ? list.size() : 12;
	}

}
