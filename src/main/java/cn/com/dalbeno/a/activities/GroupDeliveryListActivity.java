/*
 * Shows a paged, pull-to-refresh list of orders for one campaign and lets the user confirm
 * delivery of an order from its row. onCreate reads the campaign id from the intent and starts
 * getUserorderList. That method reads the community and subscriber ids from stored login data on a
 * worker thread, fetches one page and posts the outcome to the handler. The handler runs on the UI
 * thread: it appends pages to list, shows or hides the empty hint and records whether more pages
 * exist, while onRefresh and onLoadMore move the page counter start. A row's confirm button calls
 * deliverUserOrder, which sends the subscriberId set by an earlier fetch and posts OK_SEND to drop
 * the row on success.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.OrderInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.bean.ProductEntity;
import cn.com.dalbeno.a.bean.UserOrder;
import cn.com.dalbeno.a.bean.UserorderDetail;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the back button and as the list's refresh and load-more listener.
 */
public class GroupDeliveryListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private XListView xListView;
	private TextView tv_hint_null;
	private TextView tv_title_group_delivery;
	private Button backfront;

	/**
	 * Backing data for MyAdapter, which reads this field on every call; pages are appended to it
	 * in the handler.
	 */
	private List<OrderInfo> list;
	private MyAdapter adapter;
	private String communityId;
	/**
	 * Set by each fetch from the stored login record and sent with delivery confirmations, so a
	 * confirmation relies on a fetch having run first.
	 */
	private String subscriberId;
	private String campaignid;
	private LayoutInflater inflater;
	/**
	 * Whether the last page was full; onLoadMore requests another page only while it is true.
	 */
	private boolean isHaveMore = true;
	/**
	 * Handler codes kept apart from the 0 and 1 that handleMessage also uses.
	 */
	protected static final int NO_DATA = 11;
	protected static final int OK_SEND = 12;
	/**
	 * 1-based page number sent to the server; incremented before each load-more and rolled back
	 * when that load fails.
	 */
	private int start = 1;
	/**
	 * Size of the last page received, compared with per_num to decide whether more may follow:
	 * with per_num 20, a page of 20 keeps loading enabled and a page of 7 ends it.
	 */
	private int per_size = 0;
	private int per_num = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_order);
		tv_title_group_delivery=(TextView)findViewById(R.id.tv_title_group_delivery);
		tv_title_group_delivery.setText("订单配送列表");

		list = new ArrayList<OrderInfo>();
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xListView);
		tv_hint_null = (TextView) findViewById(R.id.tv_hint_null);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		campaignid = getIntent().getStringExtra("campaignid");
		// Without a campaign id nothing is fetched, and only the tip is shown.
		if(!TextUtils.isEmpty(campaignid)){
			getUserorderList();
		}else{
			DialogUtils.showSmile(context, tipsToast, "活动id不能为空");
		}
	}

	/**
	 * 查询用户订单集合
	 */
	private void getUserorderList() {
		dialog.show();
		tv_hint_null.setVisibility(View.GONE);
		// Database and network work run on a worker thread; list changes happen only in handler on
		// the UI thread.
		new Thread() {
			public void run() {
				try {
					// Default that the login lookups below overwrite; if a lookup returns null,
					// the getter call throws and the catch block handles it as a server error.
					communityId = "1";
					// The isPlogin flag chooses which stored login record is read, keyed by userid
					// or by comid.
					if (sp.getBoolean("isPlogin", false)) {
						PLoginInfo info = dao.findPLoginInfoByUserid(sp
								.getString("userid", ""));
						communityId = info.getCommunityId();
						subscriberId = info.getSubscriberId();
					} else {
						LoginInfo info = dao.findLoginInfoByComid(sp.getString(
								"comid", ""));
						communityId = info.getCommunityId();
						subscriberId = info.getSubscriberId();
					}
					// An empty community id ends the fetch before any request is made.
					if (TextUtils.isEmpty(communityId)) {
						UIUtils.showToast(context, "communityId不能为空");
						dialog.dismiss();
						return;
					}
					String json = InterFaceUtils.getUserorderList(
							GroupDeliveryListActivity.this, communityId,
							campaignid, "3", start, per_num);
					dialog.dismiss();
					// The parsed result picks the message: "0" posts NO_DATA, an empty result
					// posts 1, and anything else is read as a JSON array of OrderInfo.
					String info = NetInfo.parseInfoWhenFlush(context, json);
					if (!TextUtils.isEmpty(info)) {
						if ("0".equals(info)) {
							handler.sendEmptyMessage(NO_DATA);
						} else {
							List<OrderInfo> tempList = JSON.parseArray(info,
									OrderInfo.class);
							per_size = tempList.size();
							// Pages are appended on the UI thread. onRefresh swaps in a fresh
							// list, so page 1 starts from empty.
							handler.obtainMessage(0, tempList).sendToTarget();
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// Any failure, including bad JSON or a null login record, is treated like an
					// empty response, so the handler stops the list indicators and rolls back
					// start.
					e.printStackTrace();
					dialog.dismiss();
					UIUtils.showToast(context, getString(R.string.server_return_error));
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * 确认送达订单
	 * 
	 * @param userorderId
	 */
	private void deliverUserOrder(final String userorderId,
			final OrderInfo obj) {
		dialog.show();
		new Thread() {
			public void run() {
				try {
					String json = InterFaceUtils.deliverUserOrder(
							GroupDeliveryListActivity.this, subscriberId,
							userorderId);
					dialog.dismiss();
					// Only the first character of the result field is checked, and "0" counts as
					// success. Any other value posts nothing, and an empty or missing field throws
					// into the catch, so the row stays.
					String result = new JSONObject(json).getString("result")
							.substring(0, 1);
					if ("0".equals(result)) {
						// The handler removes the exact OrderInfo bound to the tapped row.
						handler.obtainMessage(OK_SEND, obj).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		}
	}

	/**
	 * Message codes: 0 means a page was appended, 1 means the response was empty or failed,
	 * NO_DATA means no records, and OK_SEND means a delivery was confirmed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// An empty array from the server also arrives here; if the list was empty before
				// it, as on page 1, the empty hint is shown.
				list.addAll((List<OrderInfo>) msg.obj);
				if (list.size() == 0) {
					xListView.stopRefresh();
					Toast.makeText(context, "当前没有记录", Toast.LENGTH_LONG).show();
					tv_hint_null.setVisibility(View.VISIBLE);
				} else {
					// The adapter is created and attached on the first non-empty page; later pages
					// only notify it.
					if (adapter == null) {
						adapter = new MyAdapter();
						xListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					xListView.stopRefresh();
					xListView.stopLoadMore();
					xListView.setRefreshTime("刚刚");
					if (per_size < per_num) {
						xListView.setTextWhenFinished();
						isHaveMore = false;
					} else {
						xListView.setTextWhenStart();
						isHaveMore = true;
					}
				}
				break;
			case 1:
				// The empty placeholder appears only for the first page. On later pages the rows
				// already loaded stay visible, and the page is asked for again next time.
				if (start == 1) {
					tv_hint_null.setVisibility(View.VISIBLE);
				} else {
					start--;
				}
				xListView.stopRefresh();
				xListView.stopLoadMore();
				break;
			case NO_DATA:
				// Unlike case 1, start is not rolled back here; loading more is switched off
				// instead, and start is reset only by the next refresh.
				if (start == 1) {
					tv_hint_null.setVisibility(View.VISIBLE);
				}
				xListView.stopRefresh();
				loadMoreWhenNodata();
				break;
			case OK_SEND:
				// List.remove(Object) removes the first element equal to the tapped order. adapter
				// is set here because a row can only be tapped once it has been attached.
				list.remove(msg.obj);
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "确认送达成功!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 没有更多数据时停止加载更多
	 */
	private void loadMoreWhenNodata() {
		// After this, onLoadMore only shows the all-loaded tip until onRefresh sets isHaveMore
		// again.
		xListView.stopLoadMore();
		xListView.setTextWhenFinished();
		isHaveMore = false;
	}

	/**
	 * xListView刷新方法
	 */
	@Override
	public void onRefresh() {
		// Restarts paging at page 1. The adapter reads the list field on each call, so it is told
		// of the replacement list.
		start = 1;
		isHaveMore = true;
		list = new ArrayList<OrderInfo>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getUserorderList();
	}

	/**
	 * xListView加载更多方法
	 */
	@Override
	public void onLoadMore() {
		// With isHaveMore false no request is made; the indicators are stopped and the user is
		// told that everything is shown.
		if (isHaveMore) {
			start++;
			getUserorderList();
		} else {
			xListView.stopLoadMore();
			xListView.setTextWhenFinished();
			isHaveMore = false;
			DialogUtils.showSmile(context, tipsToast, "已显示所有数据");
		}
	}

	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			// Rows are recycled, so every visibility, text and listener below is set again on each
			// call rather than only when the row is inflated.
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_group_delivery, parent,
						false);
			} else {
				view = convertView;
			}
			View line_bottom = view.findViewById(R.id.line_bottom);
			// The divider is hidden only under the last row.
			if (position == list.size() - 1) {
				line_bottom.setVisibility(View.GONE);
			} else {
				line_bottom.setVisibility(View.VISIBLE);
			}
			final OrderInfo obj = list.get(position);
			final UserOrder userOrder = obj.getUserorder();
			List<UserorderDetail> orderDetails = obj.getUserorderDetails();

			ProductEntity product = null;
			UserorderDetail orderDetail = null;
			// Only the first detail of an order is shown; with no details, the product and
			// quantity fields are not set.
			if (orderDetails != null && orderDetails.size() > 0) {
				orderDetail = orderDetails.get(0);
				product = orderDetail.getProduct();
			}
			TextView tv_item_delivery_ordernum = (TextView) view
					.findViewById(R.id.tv_item_delivery_ordernum);
			TextView tv_item_delivery_prodnum = (TextView) view
					.findViewById(R.id.tv_item_delivery_prodnum);
			TextView tv_item_delivery_prodname = (TextView) view
					.findViewById(R.id.tv_item_delivery_prodname);
			TextView tv_item_delivery_state = (TextView) view
					.findViewById(R.id.tv_item_delivery_state);
			TextView tv_item_delivery_specification = (TextView) view
					.findViewById(R.id.tv_item_delivery_specification);
			TextView tv_item_delivery_buynum = (TextView) view
					.findViewById(R.id.tv_item_delivery_buynum);
			TextView tv_item_delivery_totalamount = (TextView) view
					.findViewById(R.id.tv_item_delivery_totalamount);
			TextView tv_item_delivery_user_name = (TextView) view
					.findViewById(R.id.tv_item_delivery_user_name);
			TextView tv_item_delivery_phone = (TextView) view
					.findViewById(R.id.tv_item_delivery_phone);
			TextView tv_item_delivery_addr = (TextView) view
					.findViewById(R.id.tv_item_delivery_addr);

			Button btn_confirm_send = (Button) view
					.findViewById(R.id.btn_confirm_send);

			if (orderDetail != null) {
				tv_item_delivery_prodnum.setText("商品编号："
						+ orderDetail.getProductId());
				tv_item_delivery_buynum.setText("x" + orderDetail.getNum());
			}
			if (product != null) {
				tv_item_delivery_prodname.setText("商品名称："
						+ product.getProductname());
				tv_item_delivery_specification.setText("规格："
						+ product.getSpecification());
			}

			tv_item_delivery_ordernum.setText("订单号：" + userOrder.getId());
			String payStyle = userOrder.getPayStyle();
			// Pay style codes "1" and "2" become labels with a trailing comma; any other value is
			// used unchanged as the prefix.
			if ("1".equals(payStyle)) {
				payStyle = "货到付款,";
			} else if ("2".equals(payStyle)) {
				payStyle = "线上支付,";
			}
			String status = userOrder.getStatus();// 订单状态(0待支付1、2待发货3已发货4已送达5已收货，其余已关闭)
			// Only status "3" shows the confirm button. For example, payStyle "2" with status "3"
			// gives "线上支付,已发货" and a visible button, and any status not listed gets the closed
			// label.
			if ("0".equals(status)) {
				tv_item_delivery_state.setText(payStyle + "待支付");
				btn_confirm_send.setVisibility(View.INVISIBLE);
			} else if ("1".equals(status)) {
				tv_item_delivery_state.setText(payStyle + "待发货");
				btn_confirm_send.setVisibility(View.INVISIBLE);
			} else if ("2".equals(status)) {
				tv_item_delivery_state.setText(payStyle + "待发货");
				btn_confirm_send.setVisibility(View.INVISIBLE);
			} else if ("3".equals(status)) {
				btn_confirm_send.setVisibility(View.VISIBLE);
				btn_confirm_send.setText("确认送达");
				tv_item_delivery_state.setText(payStyle + "已发货");
			} else if ("4".equals(status)) {
				btn_confirm_send.setVisibility(View.INVISIBLE);
				tv_item_delivery_state.setText(payStyle + "已送达");
			} else if ("5".equals(status)) {
				btn_confirm_send.setVisibility(View.INVISIBLE);
				tv_item_delivery_state.setText(payStyle + "已收货");
			} else {
				btn_confirm_send.setVisibility(View.INVISIBLE);
				tv_item_delivery_state.setText(payStyle + "已关闭");
			}
			tv_item_delivery_totalamount.setText(
					"总金额：\u00a5"+userOrder.getTotalamount());
			tv_item_delivery_user_name.setText("收货人："
					+ userOrder.getConsignee());
			tv_item_delivery_phone.setText("联系电话："
					+ userOrder.getConsigneephone());
			tv_item_delivery_addr.setText("收货地址："
					+ userOrder.getConsigneeaddress());

			// The listener is bound again on each call so a recycled row confirms its current
			// order, passing the OrderInfo itself for OK_SEND to remove.
			btn_confirm_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deliverUserOrder(userOrder.getId(), obj);
				}
			});
			return view;
		}
	}
}
