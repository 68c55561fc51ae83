/*
 * Renders each Order as one list row. The status text, buttons and the visibility of each element
 * are chosen by orderStatus, and the product thumbnails by how many products the order holds.
 * getView reuses rows through a ViewHolder kept as the row's tag. It also stores the row position,
 * or the service phone number, as tags on the clickable views, so the single onClick handler can
 * tell which row was touched. Delete, action and evaluate clicks go to the listener, while phone
 * clicks start a call directly. The listener must be set before any of those three buttons is
 * tapped, since onClick uses it unchecked.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Order;
import cn.com.dalbeno.smartcloud.commons.entity.OrderProduct;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderAdapter extends BaseAdapter<Order> implements View.OnClickListener{
	
	/**
	 * Holds references to one row's child views and is stored as the row's tag, so a recycled row
	 * can be reached again without a new holder.
	 */
	static class ViewHolder{
		
		RelativeLayout oneLayout;
		LinearLayout moreLayout;
		RoundedImageView product;
		TextView name ;
		TextView content ;
		RoundedImageView product1 ;
		RoundedImageView product2 ;
		RoundedImageView product3 ;
		TextView	id;
		TextView	status;
		TextView	realMoney;
		TextView	tel;
		ImageView	del;
		ImageView	over;
		Button 	btn;
		Button btnEvalumate;
		View p1;
		View p2;
		View p3;
	}
	
	/**
	 * Receives delete, action and evaluate clicks together with the row position; it can be
	 * assigned directly or through setListener.
	 */
	public OnItemDelClickListener listener;

	public OrderAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Order item = getItem(position);
		// A new row is inflated only when there is no view to recycle; otherwise the existing
		// holder is read back from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_oder, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The child views are looked up again on every call, whether the row is new or recycled,
		// so the holder always points into this convertView.
		holder.oneLayout = (RelativeLayout) convertView.findViewById(R.id.lay_one_product);
		holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.lay_more_product);
		holder.product = (RoundedImageView) convertView.findViewById(R.id.img_order);
		holder.name = (TextView) convertView.findViewById(R.id.tv_order_name);
		holder.content = (TextView) convertView.findViewById(R.id.tv_order_content);
		holder.product1 = (RoundedImageView) convertView.findViewById(R.id.img_order1);
		holder.product2 = (RoundedImageView) convertView.findViewById(R.id.img_order2);
		holder.product3 = (RoundedImageView) convertView.findViewById(R.id.img_order3);
		holder.id = (TextView) convertView.findViewById(R.id.tv_order_num);
		holder.status = (TextView) convertView.findViewById(R.id.tv_order_status);
		holder.realMoney = (TextView) convertView.findViewById(R.id.tv_order_real_money);
		holder.tel = (TextView) convertView.findViewById(R.id.tv_order_tel);
		holder.del = (ImageView) convertView.findViewById(R.id.img_order_del);
		holder.over = (ImageView) convertView.findViewById(R.id.img_order_over);
		holder.btn = (Button) convertView.findViewById(R.id.btn_item_order);
		holder.btnEvalumate = (Button) convertView.findViewById(R.id.btn_item_evaluate);
		holder.p1 = convertView.findViewById(R.id.order_p1);
		holder.p2 = convertView.findViewById(R.id.order_p2);
		holder.p3 = convertView.findViewById(R.id.order_p3);
		
		// The delete, action and evaluate views carry the row position as an Integer tag, and the
		// phone view carries a String; onClick casts each tag by view id, so these types must stay
		// paired.
		holder.del.setOnClickListener(this);
		holder.del.setTag(position);
		holder.tel.setOnClickListener(this);
		holder.tel.setTag(StringUtil.nullString(item.servicephone));
		holder.btn.setTag(position);
		holder.btn.setOnClickListener(this);
		holder.btnEvalumate.setTag(position);
		holder.btnEvalumate.setOnClickListener(this);
		
		holder.id.setText("订单号:"+item.orderId);
		holder.realMoney.setText("¥"+StringUtil.subDotTwo(StringUtil.numberString(item.totalAmount)));
		holder.tel.setText("客服电话:"+StringUtil.nullString(item.servicephone));
		// Each case sets the visibility of every element it toggles, because a recycled row would
		// otherwise keep the state of the previous order. The default case leaves everything as
		// the last order left it. orderStatus must not be null, since switching on a null String
		// throws NullPointerException.
		switch (item.orderStatus) {
		case "1"://待付款
			holder.status.setVisibility(View.VISIBLE);
			holder.del.setVisibility(View.GONE);
			holder.tel.setVisibility(View.GONE);
			holder.over.setVisibility(View.GONE);
			holder.btnEvalumate.setVisibility(View.GONE);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.red_text));
			holder.status.setText("等待付款");
			// With payType "4" the pay button stays hidden, even though the order is still
			// awaiting payment.
			if ("4".equals(item.payType)) {
				holder.btn.setVisibility(View.GONE);
			}else {
				holder.btn.setVisibility(View.VISIBLE);
				holder.btn.setText("付款");
			}
			break;
		case "2"://待发货
			holder.status.setVisibility(View.VISIBLE);
			holder.del.setVisibility(View.GONE);
			holder.tel.setVisibility(View.VISIBLE);
			holder.btn.setVisibility(View.GONE);
			holder.over.setVisibility(View.GONE);
			holder.btnEvalumate.setVisibility(View.GONE);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.red_text));
			// For orderType "3" the status reads as waiting for the merchant to make contact
			// instead of waiting for shipment.
			if("3".equals(item.orderType)){
				holder.status.setText("等待商家联系");
			}else{
				holder.status.setText("等待发货");
			}
			break;
		case "3"://待收货
			holder.status.setVisibility(View.VISIBLE);
			holder.del.setVisibility(View.GONE);
			holder.tel.setVisibility(View.VISIBLE);
			holder.btn.setVisibility(View.GONE);
			holder.over.setVisibility(View.GONE);
			holder.btnEvalumate.setVisibility(View.GONE);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.red_text));
			if("3".equals(item.orderType)){
				holder.status.setText("商家已联系");
			}else{
				holder.status.setText("等待收货");
			}
			break;
		case "4"://已完成
			holder.status.setVisibility(View.GONE);
			holder.del.setVisibility(View.VISIBLE);
			holder.tel.setVisibility(View.GONE);
			holder.btn.setVisibility(View.GONE);
			holder.over.setVisibility(View.VISIBLE);
			// The evaluate button appears only for completed orders that are not orderType "3" and
			// have not been evaluated yet.
			if("3".equals(item.orderType)||item.isEvaluate()){
				holder.btnEvalumate.setVisibility(View.GONE);
			}else{
				holder.btnEvalumate.setVisibility(View.VISIBLE);
			}
			holder.btn.setText("再次购买");
			break;
		case "5"://取消
			holder.status.setVisibility(View.VISIBLE);
			holder.del.setVisibility(View.VISIBLE);
			holder.tel.setVisibility(View.GONE);
			holder.btn.setVisibility(View.GONE);
			holder.over.setVisibility(View.GONE);
			holder.btnEvalumate.setVisibility(View.GONE);
			holder.btn.setText("再次购买");
			holder.status.setText("已取消");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			break;
		default:
			break;
		}
		
		// When the product list is empty, neither product layout is touched, so the row keeps
		// whatever the previous order showed.
		if(!ListUtil.isEmpty(item.data)){
			int pSize = item.data.size();
			// Example: 2 products show two thumbnails, with the third image and p1–p3 hidden; 3
			// products also show the third image; 5 products show three images plus p1–p3, and
			// nothing past the third image is loaded.
			if(pSize>1){
				holder.oneLayout.setVisibility(View.GONE);
				holder.moreLayout.setVisibility(View.VISIBLE);
				
				ImageLoader.getInstance().displayImage(item.data.get(0).homepicurl, holder.product1);
				ImageLoader.getInstance().displayImage(item.data.get(1).homepicurl, holder.product2);
				holder.product3.setVisibility(View.GONE);
				
				// These are hidden first and shown again only when there are more than three
				// products, so a recycled row never keeps stale indicators.
				holder.p1.setVisibility(View.GONE);
				holder.p2.setVisibility(View.GONE);
				holder.p3.setVisibility(View.GONE);
				
				if(pSize>2){
					holder.product3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(item.data.get(2).homepicurl, holder.product3);
				}
				if (pSize>3){
					holder.p1.setVisibility(View.VISIBLE);
					holder.p2.setVisibility(View.VISIBLE);
					holder.p3.setVisibility(View.VISIBLE);
				}
			}else{
				// Exactly one product uses the single-product layout. The name is rendered as
				// HTML, and the content reads, for example, "x2  500g" for count 2 and
				// specification "500g".
				OrderProduct od = item.data.get(0);
				
				holder.moreLayout.setVisibility(View.GONE);
				holder.oneLayout.setVisibility(View.VISIBLE);
				
				ImageLoader.getInstance().displayImage(od.homepicurl, holder.product);
				holder.name.setText(Html.fromHtml(StringUtil.nullString(od.introduction)));
				holder.content.setText("x"+od.count+"  "+StringUtil.nullString(od.specification));
			}
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id, and each branch reads the tag that getView stored for that
		// view.
		int viewId = v.getId();
		if (viewId == R.id.img_order_del) {
			listener.onItemDelClick(v, (int)v.getTag());
		} else if (viewId == R.id.btn_item_order) {
			listener.onItemBtnClick(v, (int)v.getTag());
		} else if (viewId == R.id.tv_order_tel) {
			String num = (String)v.getTag();
			// A call is placed only when the stored number is non-empty.
			if(!TextUtils.isEmpty(num))CallUtil.call(mContext, num);
		} else if (viewId == R.id.btn_item_evaluate) {
			listener.onItemBtnEvaluateClick(v, (int)v.getTag());
		}
	}
	
	/**
	 * Replaces any earlier listener; only one receiver handles the row clicks.
	 */
	public void setListener(OnItemDelClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Callbacks for row actions; each receives the clicked view and the position of its row in the
	 * adapter.
	 */
	public interface OnItemDelClickListener{
		void onItemDelClick(View v, int position);
		void onItemBtnClick(View v, int position);
		void onItemBtnEvaluateClick(View v, int position);
	}
}
