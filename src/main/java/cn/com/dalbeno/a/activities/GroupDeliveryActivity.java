/*
 * Shows a pull-to-refresh, paged list of campaigns for the signed-in user's community, and opens a
 * detail screen when a row is tapped. A worker thread looks up the community id from the stored
 * login, requests one page and posts the outcome to the handler. The handler receives message 0
 * with a parsed page, 1 on failure, or NO_DATA, and updates the shared list, the adapter and the
 * list footer on the main thread. The fields start, per_size and isHaveMore carry paging state
 * between requests: onRefresh resets to page one, onLoadMore advances one page only while more are
 * expected, and a failed load-more rolls the page back.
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

import cn.com.dalbeno.a.bean.Campaign;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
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

/**
 * 团购 - 完成对数据的加载
 */
public class GroupDeliveryActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    private Button backfront;
    private List<Campaign> list;
    private LayoutInflater inflater;
    private XListView xListView;
    /**
     * True while the last page came back full, so a further load-more may still find rows;
     * onLoadMore only issues a request while this is set.
     */
    private boolean isHaveMore = true;
    /**
     * 1-based page number sent with each request; onLoadMore increments it and the failure branch
     * of the handler decrements it again.
     */
    private int start = 1;
    /**
     * Row count of the most recently parsed page, written on the worker thread just before message
     * 0 is posted and compared with per_num in the handler.
     */
    private int per_size = 0;
    private int per_num = 20;
    private TextView tv_hint_null;
    private MyAdapter adapter;
    /**
     * Message code posted when the server reply parses to "0", kept apart from the 0 and 1 codes
     * the handler also switches on.
     */
    protected static final int NO_DATA = 11;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Appends the page instead of replacing the list, so load-more pages
                    // accumulate; onRefresh clears by swapping in a new list before requesting
                    // page one again.
                    list.addAll((List<Campaign>) msg.obj);
                    if (list.size() == 0) {
                        Toast.makeText(context, "当前没有记录", Toast.LENGTH_LONG).show();
                        tv_hint_null.setVisibility(View.VISIBLE);
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                    } else {
                        if (adapter == null) {
                            adapter = new MyAdapter();
                            xListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        xListView.setRefreshTime("刚刚");
                        // A short page marks the end: with per_num 20, a page of 13 rows sets
                        // isHaveMore false and shows the finished footer, while exactly 20 rows
                        // keeps loading enabled.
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
                    // If the first page fails there is nothing to show, so the empty hint appears;
                    // on a later page the increment made by onLoadMore is undone so the next
                    // attempt asks for the same page.
                    if (start == 1) {
                        tv_hint_null.setVisibility(View.VISIBLE);
                    } else {
                        start--;
                    }
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    break;
                case NO_DATA:
                    xListView.stopRefresh();
                    loadMoreWhenNodata();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy);
        list = new ArrayList<Campaign>();
        backfront = (Button) findViewById(R.id.backfront);
        backfront.setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.xListView);
        tv_hint_null = (TextView) findViewById(R.id.tv_hint_null);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        xListView.setPullLoadEnable(true);// 上拉加载更多
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of adapter indices, so position 1 maps to list
                // element 0.
                Campaign obj = (Campaign) adapter.getItem(position - 1);
                Intent intent = new Intent(context, GroupDeliveryListActivity.class);
                intent.putExtra("campaignid", obj.getId());
                startActivity(intent);
            }
        });
        getCampaignListByComid();
    }

    private void getCampaignListByComid() {
        dialog.show();
        // Hidden before every request so an empty hint left by an earlier failure does not stay
        // over newly loaded rows.
        tv_hint_null.setVisibility(View.GONE);
        new Thread() {
            public void run() {
                try {
                    String communityId = "";
                    // Users flagged isPlogin are looked up by userid, all others by comid; either
                    // record supplies the community id used in the request.
                    if (sp.getBoolean("isPlogin", false)) {
                        PLoginInfo info = dao.findPLoginInfoByUserid(sp.getString("userid", ""));
                        communityId = info.getCommunityId();
                    } else {
                        LoginInfo info = dao.findLoginInfoByComid(sp.getString("comid", ""));
                        communityId = info.getCommunityId();
                    }
                    if (!TextUtils.isEmpty(communityId)) {
                        String json = InterFaceUtils.getCampaignListByComid(GroupDeliveryActivity.this, communityId, 2, start, per_num, 2);
                        dialog.dismiss();
                        final String info = NetInfo.parseInfoWhenFlush(context, json);
                        if (!TextUtils.isEmpty(info)) {
                            // A parsed reply of "0" means no rows and is treated as end of data
                            // rather than as a page to append.
                            if ("0".equals(info)) {
                                handler.sendEmptyMessage(NO_DATA);
                            } else {
                                List<Campaign> tempList = JSON.parseArray(info, Campaign.class);
                                // Set before the message is posted so the handler sees this page's
                                // size when it decides whether more pages exist.
                                per_size = tempList.size();
                                handler.obtainMessage(0, tempList).sendToTarget();
                            }
                        } else {
                            // An empty parse result is routed to the same failure path as an
                            // exception.
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        UIUtils.showCustomToast(context, tipsToast, "communityId不能为空");
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    // Any exception from the login lookup, the request or JSON parsing ends in
                    // message 1, so the refresh and load-more indicators still stop.
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Shared end-of-data handling: stops the load-more spinner, shows the finished footer and
     * blocks further page requests.
     */
    private void loadMoreWhenNodata() {
        xListView.stopLoadMore();
        xListView.setTextWhenFinished();
        isHaveMore = false;
    }

    @Override
    public void onRefresh() {
        // Resetting page and flag together lets a pull-to-refresh resume paging even after the end
        // was reached.
        start = 1;
        isHaveMore = true;
        list = new ArrayList<Campaign>();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getCampaignListByComid();
    }

    @Override
    public void onLoadMore() {
        // Once the end is known no request is made; the footer is reset and the user is told
        // everything is shown.
        if (isHaveMore) {
            start++;
            getCampaignListByComid();
        } else {
            xListView.stopLoadMore();
            xListView.setTextWhenFinished();
            isHaveMore = false;
            DialogUtils.showSmile(context, tipsToast, "已显示所有数据");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backfront:
                finish();
                break;
            default:
                break;
        }
    }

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
            // Every row reports id 0; row clicks read the item from the adapter instead of relying
            // on the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused as they are and every field is rewritten below, so no stale
            // values survive.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_groupbuy, parent, false);
            }
            Campaign obj = list.get(position);
            ImageView iv_item_groupbuy = (ImageView) convertView.findViewById(R.id.iv_item_groupbuy);
            TextView tv_groupbuy_name = (TextView) convertView.findViewById(R.id.tv_groupbuy_name);
            TextView tv_groupbuy_produce = (TextView) convertView.findViewById(R.id.tv_groupbuy_produce);
            TextView tv_groupbuy_time = (TextView) convertView.findViewById(R.id.tv_groupbuy_time);

            ImageLoader.getInstance().displayImage(obj.getPictureurl(), iv_item_groupbuy, options);
            tv_groupbuy_name.setText(obj.getTitle());
            tv_groupbuy_produce.setText(obj.getContent());
            // Start and end times arrive as strings of epoch milliseconds; a non-numeric value
            // throws NumberFormatException out of getView.
            long longStime = Long.parseLong(obj.getStime());
            long longEtime = Long.parseLong(obj.getEtime());
            Date sdate = new Date(longStime);
            Date edate = new Date(longEtime);
            // Both dates are shown as month and day in the device time zone and joined with a
            // hyphen, so a campaign running from 3 May to 10 May reads 05月03日-05月10日.
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
            String stime = formatter.format(sdate);
            String etime = formatter.format(edate);
            tv_groupbuy_time.setText(stime + "-" + etime);
            return convertView;
        }

    }
}
