/*
 * Shows a paged list of orders fetched by subscriber and community id. The fetch runs on a
 * background thread and its outcome reaches the UI thread as Handler messages. onResume and
 * onRefresh reset the page counter start to 1 before fetching, and onLoadMore advances it only
 * while isHaveMore is true. The worker posts 0 with the parsed page, NO_DATA when the server
 * reports zero, or 1 on an empty response or an exception. The handler appends each page to the
 * shared list that MyAdapter renders and uses per_size to decide whether further pages can be
 * requested.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupOrderActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    /**
     * Message code for an empty page, kept apart from the 0 (success) and 1 (failure) codes the
     * worker also posts.
     */
    protected static final int NO_DATA = 11;
    private Button backfront;
    private LayoutInflater inflater;
    private XListView xListView;
    private List<OrderInfo> list;
    /**
     * Gates onLoadMore; cleared when a page comes back short or NO_DATA arrives, set again by a
     * full page or a refresh.
     */
    private boolean isHaveMore = true;
    /**
     * One-based page number passed to the interface; a failed load-more steps it back so the same
     * page is requested again.
     */
    private int start = 1;// 当前page
    /**
     * Written by the worker thread just before it posts message 0, and read by the handler to
     * judge whether that page was full.
     */
    private int per_size = 0;// 本次读取的条数
    private int per_num = 20;// 每页条数
    private MyAdapter adapter;
    private TextView tv_hint_null;
    private String campaignid;

    /**
     * Constructed without a Looper argument, so it binds to the thread creating the activity, the
     * UI thread. All list-view updates and every append to list happen here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Appends rather than replaces, so load-more pages accumulate after the rows
                    // already shown.
                    list.addAll((List<OrderInfo>) msg.obj);
                    if (list.size() == 0) {
                        Toast.makeText(context, "当前没有记录", Toast.LENGTH_LONG)
                                .show();
                        tv_hint_null.setVisibility(View.VISIBLE);
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                    } else {
                        // The adapter is created on the first non-empty result; later results only
                        // trigger a notify.
                        if (adapter == null) {
                            adapter = new MyAdapter();
                            xListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        /** 停止下拉刷新和加载更多-----起 */
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        xListView.setRefreshTime("刚刚");
                        /** 停止下拉刷新和加载更多-----终 */
                        if (per_size < per_num) {// 说明当前读取的条数小于20,则屏蔽加载更多,True or False
                            // Example: with per_num 20, a page of 13 gives per_size 13, so loading
                            // more is switched off. A page of exactly 20 leaves it on, and the
                            // next request may then return NO_DATA.
                            xListView.setTextWhenFinished();
                            isHaveMore = false;
                        } else {
                            xListView.setTextWhenStart();
                            isHaveMore = true;
                        }
                    }
                    break;
                // Failure: on page 1 the empty hint is shown. On a later page start is
                // decremented, e.g. a failed page 3 leaves start at 2, so the next onLoadMore asks
                // for page 3 again.
                case 1:
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    if (start == 1) {
                        tv_hint_null.setVisibility(View.VISIBLE);
                    } else {
                        start--;
                    }
                    break;
                // On page 1 the empty hint appears. On any page loadMoreWhenNodata then stops
                // further loading.
                case NO_DATA:
                    if (start == 1) {
                        tv_hint_null.setVisibility(View.VISIBLE);
                    }
                    xListView.stopRefresh();
                    loadMoreWhenNodata();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order);
        list = new ArrayList<OrderInfo>();

        backfront = (Button) findViewById(R.id.backfront);
        backfront.setOnClickListener(this);

        xListView = (XListView) findViewById(R.id.xListView);

        tv_hint_null = (TextView) findViewById(R.id.tv_hint_null);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /** 设置可以加载--设置监听--与事件 */
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The clicked position is reduced by one before indexing, so position 1 maps to
                // list.get(0). The chosen order is passed to the detail screen under the key
                // "orderinfo".
                OrderInfo obj = (OrderInfo) adapter.getItem(position - 1);
                Intent intent = new Intent(context,
                        GroupOrderDetailActivity.class);
                intent.putExtra("orderinfo", obj);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen becomes visible, rows are cleared and the view notified before page
        // 1 is fetched again. Returning from the detail screen therefore reloads from scratch.
        if (list != null) {
            list.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        start = 1;
        getUserorderListByUserid();
    }

    /**
     * Reads start and per_num as they stand when the thread runs. The progress dialog is dismissed
     * on each of its paths, and the hint is hidden until a result decides whether to show it
     * again.
     */
    private void getUserorderListByUserid() {
        dialog.show();
        tv_hint_null.setVisibility(View.GONE);
        new Thread() {
            public void run() {
                try {
                    String subscriberId = null;
                    String communityId = null;
                    // The isPlogin flag selects which stored login record supplies the ids: one
                    // looked up by userid, or one looked up by comid.
                    if (sp.getBoolean("isPlogin", false)) {
                        PLoginInfo loginInfo = dao
                                .findPLoginInfoByUserid(sp
                                        .getString("userid", ""));
                        communityId = loginInfo.getCommunityId();
                        subscriberId = loginInfo.getSubscriberId();
                    } else {
                        LoginInfo loginInfo = dao
                                .findLoginInfoByComid(sp.getString("comid",
                                        ""));
                        communityId = loginInfo.getCommunityId();
                        subscriberId = loginInfo.getSubscriberId();
                    }
                    // When either id is missing only a toast is shown and no message is posted, so
                    // the handler does not stop refresh or load-more here.
                    if (!TextUtils.isEmpty(subscriberId)
                            && !TextUtils.isEmpty(communityId)) {
                        String res = InterFaceUtils.getUserorderListByUserid(
                                GroupOrderActivity.this, subscriberId,
                                communityId, start, per_num);
                        dialog.dismiss();
                        // The parsed result is read three ways: empty means failure, "0" means no
                        // rows, and anything else is parsed as a JSON array of OrderInfo.
                        String netInfo = NetInfo.parseInfoWhenFlush(context,
                                res);
                        if (!TextUtils.isEmpty(netInfo)) {
                            if ("0".equals(netInfo)) { // 当前数据为0
                                handler.sendEmptyMessage(NO_DATA);
                            } else {
                                List<OrderInfo> tempList = JSON.parseArray(
                                        netInfo, OrderInfo.class);
                                // Set before posting so the handler sees the size of this page
                                // rather than a previous one.
                                per_size = tempList.size();
                                handler.obtainMessage(0, tempList).sendToTarget();
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        UIUtils.showToast(context, "subscriberId或communityId不能为空");
                        dialog.dismiss();
                    }

                } catch (Exception e) {
                    // Any exception from the lookup, the request or the JSON parsing falls through
                    // to the failure message.
                    e.printStackTrace();
                    dialog.dismiss();
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backfront:
                GroupOrderActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the activity's list field on every call, so it also sees the new list object onRefresh
     * assigns. It must be notified after each change to that list.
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
            // Always zero; item clicks rely on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given. Child views are looked up again on each
            // call and every field is rewritten so no recycled values leak through.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_group_order,
                        parent, false);
            }
            View line_bottom = convertView.findViewById(R.id.line_bottom);
            // The bottom divider is hidden on the last row only.
            if (position == list.size() - 1) {
                line_bottom.setVisibility(View.GONE);
            } else {
                line_bottom.setVisibility(View.VISIBLE);
            }
            OrderInfo obj = list.get(position);

            UserOrder userOrder = obj.getUserorder();
            List<UserorderDetail> orderDetails = obj.getUserorderDetails();
            ProductEntity product = null;
            UserorderDetail orderDetail = null;
            // Only the first detail entry's product and price are shown. With no details, the
            // product fields are blanked below.
            if (orderDetails != null && orderDetails.size() > 0) {
                orderDetail = orderDetails.get(0);
                product = orderDetail.getProduct();
            }
            ImageView iv_item_groupbuy = (ImageView) convertView
                    .findViewById(R.id.iv_item_groupbuy);
            TextView tv_groupbuy_name = (TextView) convertView
                    .findViewById(R.id.tv_groupbuy_name);
            TextView tv_groupbuy_produce = (TextView) convertView
                    .findViewById(R.id.tv_groupbuy_produce);
            TextView tv_groupbuy_standard = (TextView) convertView
                    .findViewById(R.id.tv_groupbuy_standard);
            TextView tv_order_state = (TextView) convertView
                    .findViewById(R.id.tv_order_state);
            TextView tv_order_money = (TextView) convertView
                    .findViewById(R.id.tv_order_money);
            TextView tv_order_num = (TextView) convertView
                    .findViewById(R.id.tv_order_num);
            TextView tv_money = (TextView) convertView
                    .findViewById(R.id.tv_money);
            TextView tv_groupbuy_createtime = (TextView) convertView
                    .findViewById(R.id.tv_groupbuy_createtime);
            final Button btn_pay = (Button) convertView
                    .findViewById(R.id.btn_pay);
            // createtime is treated as epoch milliseconds in a string; a non-numeric value throws
            // NumberFormatException.
            long createTime = Long.parseLong(userOrder.getCreatetime());
            Date date = new Date(createTime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String stime = formatter.format(date);

            tv_groupbuy_createtime.setText(stime + "");
            tv_money.setText("¥" + userOrder.getTotalamount());
            if (product != null) {// 团购图片
                ImageLoader.getInstance().displayImage(
                        product.getMainpicurl(), iv_item_groupbuy,
                        options);
                tv_groupbuy_name.setText((product.getProductname()));
                tv_groupbuy_produce.setText((product.getIntroduction()));
                tv_groupbuy_standard
                        .setText("规格：" + (product.getSpecification()));
                tv_order_money.setText(orderDetail.getCreateprice());
            } else {
                // An empty URL is passed so a recycled row does not keep the previous order's
                // image.
                ImageLoader.getInstance().displayImage(
                        "", iv_item_groupbuy,
                        options);
                tv_groupbuy_name.setText("");
                tv_groupbuy_produce.setText("");
                tv_groupbuy_standard.setText("规格：");
                tv_order_money.setText("");
            }
            if (orderDetail != null) {
                tv_order_num.setText("x" + orderDetail.getNum());
            } else {
                tv_order_num.setText("x");
            }

            // Status strings map to labels: "0" shows the button with payment text and "4" with
            // receipt-confirmation text. "1" and "2" share a label, "3" and "5" hide the button,
            // and any other value, including null, gets the closed label.
            String status = userOrder.getStatus();
            if ("0".equals(status)) {
                tv_order_state.setText("待支付");
                btn_pay.setVisibility(View.VISIBLE);
                btn_pay.setText("付款");
            } else if ("1".equals(status)) {
                btn_pay.setVisibility(View.INVISIBLE);
                tv_order_state.setText("待发货");
            } else if ("2".equals(status)) {
                btn_pay.setVisibility(View.INVISIBLE);
                tv_order_state.setText("待发货");
            } else if ("3".equals(status)) {
                btn_pay.setVisibility(View.INVISIBLE);
                tv_order_state.setText("已发货");
            } else if ("4".equals(status)) {
                tv_order_state.setText("已送达");
                btn_pay.setVisibility(View.VISIBLE);
                btn_pay.setText("确认收货");
            } else if ("5".equals(status)) {
                btn_pay.setVisibility(View.INVISIBLE);
                tv_order_state.setText("已收货");
            } else {
                btn_pay.setVisibility(View.INVISIBLE);
                // This is the only branch that sets the state text's visibility explicitly.
                tv_order_state.setVisibility(View.VISIBLE);
                tv_order_state.setText("已关闭");
            }
            return convertView;
        }

    }

    /**
     * 加载更多时,前一个page有数据,但当前page无数据
     */
    private void loadMoreWhenNodata() {
        // Stops the load-more indicator and clears isHaveMore so later pulls only show the
        // finished text.
        xListView.stopLoadMore();
        xListView.setTextWhenFinished();
        isHaveMore = false;
    }

    @Override
    public void onRefresh() {
        // Assigns a new empty list instead of clearing the old one; the notify then shows no rows
        // until page 1 arrives.
        start = 1;
        isHaveMore = true;
        list = new ArrayList<OrderInfo>();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getUserorderListByUserid();
    }

    @Override
    public void onLoadMore() {
        // Pages advance only while the last page was full. Otherwise the indicator is stopped and
        // a tip says all data is shown.
        if (isHaveMore) {
            start++;
            getUserorderListByUserid();
        } else {
            xListView.stopLoadMore();
            xListView.setTextWhenFinished();
            isHaveMore = false;
            DialogUtils.showSmile(context, tipsToast, "已显示所有数据");
        }
    }
}
