/*
 * Shows a paged, pull-to-refresh list of lease entries fetched from the LEASE_CAR endpoint,
 * narrowed by three filters picked from popup windows. Every request sends its parameters as
 * DES-encoded JSON, and every response is DES-decoded before parsing. List loads fill
 * listLeaseHouse and post OK to mUIHandler, and handleMessage then binds the adapter. Filter taps
 * first re-fetch the option lists from the same endpoint, then post a per-filter message that
 * opens the matching popup. The paging state lives in the string fields pageNo and totalPages. It
 * is advanced before a request and rolled back by the failure paths.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.LeaseHouseEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ScreenRecidentialEntity;
import cn.com.dalbeno.smartcloud.commons.module.webview.LeaseOfHouseWebviewActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.FilterCarWindow;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋租赁
 */
public class LeaseCarFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener {

    private LinearLayout layoutTop, layoutRecidential, layoutSpecification, layoutPrice;
    private RelativeLayout nodataView, reloadView;
    /**
     * Static, so every instance of this fragment writes to the same three fields; onDestroy clears
     * them only when they still point at this instance's views.
     */
    public static ImageView imageTopRecidential, imageTopSpecification, imageTopPrice;
    private ImageView imageNoData;
    private TextView txtTopRecidentail, txtTopSpecification, txtTopPrice, txtreLoad, txtNoData;
    private Button btnNoData;
    private PullRefreshListView list_LeaseHouse;
    private List<LeaseHouseEntity> listLeaseHouse;
    private List<ScreenRecidentialEntity> listRecidential, listSpecification, listPrice;
    private List<String> sListRecidential, slistSpecification, slistPrice;
    private FilterCarWindow filterLeaseRecidential, filterLeaseSpecification, filterLeasePrice;
    /**
     * Selected filter ids sent with each list request; an empty string means the filter is unset,
     * which is also what the leading "不限" popup entry selects.
     */
    private String sRecidentail = "", sSpecification = "", sPrice = "",sRecidentailId = "";
    /**
     * pageNo is kept as a string and parsed whenever it changes. totalPages stays empty until the
     * first successful list response, and onLoadMore does nothing while it is empty. The is* flags
     * hold "is" while a filter-option request for that filter is pending.
     */
    private String pageNo = "1", pageSize = "10", totalPages = "", sCodescreen = "", isRecidentail = "", isSpecification = "", isPrice = "";
    private JSONObject jsonData;
    private LeaseCarAdapter adapter;
    /**
     * Message codes posted by getScreen, one per filter, so handleMessage knows which popup to
     * open.
     */
    protected int OKRECIDENTAIL = 101, OKSPECIFICATION = 102, OKPRICE = 103;
    private View contentView;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_leasecar;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // Runs for every message, so it also ends the loading indicator started by getScreen
        // before a filter popup opens.
        hideActivityLoadingView();
        if (msg.what == OK) {
            // Page 1 means a refresh or a new filter, so a fresh adapter replaces the old one.
            // Later pages only push the grown list into the existing adapter.
            if (pageNo.equals("1")) {
                adapter = new LeaseCarAdapter(context, listLeaseHouse);
                list_LeaseHouse.setAdapter(adapter);
                list_LeaseHouse.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            } else {
                adapter.updateListView(listLeaseHouse);
                list_LeaseHouse.onLoadMoreComplete();
            }
        }else if(msg.what == OKRECIDENTAIL){
            // The flag on JsonParam is set before each popup opens; its effect lies outside this
            // class.
            JsonParam.isFilterWindowLeaseCar = true;
            getRecidential();
        }else if(msg.what == OKSPECIFICATION){
            JsonParam.isFilterWindowLeaseCar = true;
            getSpecification();
        }else if(msg.what == OKPRICE){
            JsonParam.isFilterWindowLeaseCar = true;
            getPrice();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation, but init still runs every time, so
        // listeners are re-bound and a list request is made again. The data lists survive because
        // init only creates them when they are null.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return contentView;
    }

    private void init() {
        list_LeaseHouse = (PullRefreshListView) contentView.findViewById(R.id.list_leasehouse);
        list_LeaseHouse.setPullRefreshListener(this);
        list_LeaseHouse.setCanLoadMore(true);
        list_LeaseHouse.setCanRefresh(true);
        list_LeaseHouse.setOnItemClickListener(this);

        layoutTop = (LinearLayout) contentView.findViewById(R.id.layout_top);
        layoutRecidential = (LinearLayout) contentView.findViewById(R.id.layout_recidential);
        layoutRecidential.setOnClickListener(this);
        layoutSpecification = (LinearLayout) contentView.findViewById(R.id.layout_specification);
        layoutSpecification.setOnClickListener(this);
        layoutPrice = (LinearLayout) contentView.findViewById(R.id.layout_price);
        layoutPrice.setOnClickListener(this);
        nodataView = (RelativeLayout) contentView.findViewById(R.id.layout_nodata);
        reloadView = (RelativeLayout) contentView.findViewById(R.id.view_reload);

        txtTopRecidentail = (TextView) contentView.findViewById(R.id.txt_top_recidential);
        txtTopSpecification = (TextView) contentView.findViewById(R.id.txt_top_specification);
        txtTopPrice = (TextView) contentView.findViewById(R.id.txt_top_price);
        txtreLoad = (TextView) contentView.findViewById(R.id.tv_reload);
        txtreLoad.setOnClickListener(this);
        txtNoData = (TextView)contentView.findViewById(R.id.txt_nodata);
        imageTopRecidential = (ImageView) contentView.findViewById(R.id.image_top_recidentail);
        imageTopSpecification = (ImageView) contentView.findViewById(R.id.image_top_specification);
        imageTopPrice = (ImageView) contentView.findViewById(R.id.image_top_price);
        imageNoData = (ImageView)contentView.findViewById(R.id.image_nodata);
        btnNoData = (Button)contentView.findViewById(R.id.btn_nodata);
        btnNoData.setVisibility(View.GONE);
        // The lists are created once and then cleared and refilled in place, so adapters built
        // over listLeaseHouse keep seeing its current contents.
        if (listLeaseHouse == null) {
            listLeaseHouse = new ArrayList<LeaseHouseEntity>();
        }
        if (listRecidential == null) {
            listRecidential = new ArrayList<ScreenRecidentialEntity>();
        }
        if (listSpecification == null) {
            listSpecification = new ArrayList<ScreenRecidentialEntity>();
        }
        if (listPrice == null) {
            listPrice = new ArrayList<ScreenRecidentialEntity>();
        }
        if (sListRecidential == null) {
            sListRecidential = new ArrayList<String>();
        }
        if (slistSpecification == null) {
            slistSpecification = new ArrayList<String>();
        }
        if (slistPrice == null) {
            slistPrice = new ArrayList<String>();
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        // The three filter headers only record which filter was tapped and fetch fresh options.
        // The popup is opened later, from handleMessage, once getScreen has filled the matching
        // list.
        if (v.getId() == R.id.layout_recidential) {
            isRecidentail = "is";
            getScreen();
        } else if (v.getId() == R.id.layout_specification) {
            isSpecification = "is";
            getScreen();
        } else if (v.getId() == R.id.layout_price) {
            isPrice = "is";
            getScreen();
        }else if(v.getId() == R.id.tv_reload){
            getData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one before indexing listLeaseHouse, so row 1
        // opens entry 0.
        startActivity(LeaseOfHouseWebviewActivity.newIntent(context,
                        listLeaseHouse.get(position - 1).getTitleIn().toString(), listLeaseHouse.get(position - 1).getUrl().toString()));
    }

    private void getRecidential() {
        // With no options the popup is not shown and a toast is shown instead; a missing
        // communityList in the response ends up here as an empty list.
        if (listRecidential.size() > 0) {
            sListRecidential.clear();
            // The loop runs size+1 times, with a fixed "不限" entry at index 0 and names after it.
            // For example, 3 communities give 4 rows, and row 2 maps to listRecidential.get(1).
            for (int i = 0; i <= listRecidential.size(); i++) {
                if (i == 0) {
                    sListRecidential.add("不限");
                } else {
                    sListRecidential.add(listRecidential.get(i - 1).getName().toString());
                }
            }
            filterLeaseRecidential = new FilterCarWindow(context, sListRecidential);
            filterLeaseRecidential.show(layoutTop);
            imageTopRecidential.setImageResource(R.drawable.t_arrow_sel);
            filterLeaseRecidential.setListener(new OnFilterWindowClickListener() {

                @Override
                public void onWindowItemClick(View view, int position) {
                    filterLeaseRecidential.dismiss();
                    txtTopRecidentail.setText(sListRecidential.get(position).toString());
                    // Row 0 clears the filter. Any other row takes the id of the entity one below
                    // the row, matching the offset used when the names were built.
                    if(position == 0){
                        sRecidentailId = "";
                    }else {
                        sRecidentailId = listRecidential.get(position - 1).getId().toString();
                    }
                    // A new filter restarts paging at page 1, so the response replaces the list.
                    // Load-more is re-enabled because onLoadMore may have turned it off after the
                    // last page.
                    pageNo = "1";
                    getData();
                    list_LeaseHouse.setCanLoadMore(true);
                }
            });
        } else {
            showToast(getString(R.string.no_recidential));
        }
    }


    /**
     * Same build-and-pick flow as getRecidential, using listSpecification and writing the chosen
     * id to sSpecification.
     */
    private void getSpecification() {
        if (listSpecification.size() > 0) {
            slistSpecification.clear();
            for (int i = 0; i <= listSpecification.size(); i++) {
                if (i == 0) {
                    slistSpecification.add("不限");
                } else {
                    slistSpecification.add(listSpecification.get(i - 1).getName().toString());
                }
            }
            filterLeaseSpecification = new FilterCarWindow(context, slistSpecification);
            filterLeaseSpecification.show(layoutTop);
            imageTopSpecification.setImageResource(R.drawable.t_arrow_sel);
            filterLeaseSpecification.setListener(new OnFilterWindowClickListener() {

                @Override
                public void onWindowItemClick(View view, int position) {
                    filterLeaseSpecification.dismiss();
                    txtTopSpecification.setText(slistSpecification.get(position).toString());
                    if(position == 0){
                        sSpecification = "";
                    }else {
                        sSpecification = listSpecification.get(position - 1).getId().toString();
                    }
                    pageNo = "1";
                    getData();
                    list_LeaseHouse.setCanLoadMore(true);
                }
            });
        } else {
            showToast(getString(R.string.no_specification));
        }
    }

    /**
     * Same flow again for price, using listPrice and writing the chosen id to sPrice.
     */
    private void getPrice() {
        if (listPrice.size() > 0) {
            slistPrice.clear();
            for (int i = 0; i <= listPrice.size(); i++) {
                if (i == 0) {
                    slistPrice.add("不限");
                } else {
                    slistPrice.add(listPrice.get(i - 1).getName().toString());
                }
            }
            filterLeasePrice = new FilterCarWindow(context, slistPrice);
            filterLeasePrice.show(layoutTop);
            imageTopPrice.setImageResource(R.drawable.t_arrow_sel);
            filterLeasePrice.setListener(new OnFilterWindowClickListener() {

                @Override
                public void onWindowItemClick(View view, int position) {
                    filterLeasePrice.dismiss();
                    txtTopPrice.setText(slistPrice.get(position).toString());
                    if(position == 0){
                        sPrice = "";
                    }else {
                        sPrice = listPrice.get(position - 1).getId().toString();
                    }
                    pageNo = "1";
                    getData();
                    list_LeaseHouse.setCanLoadMore(true);
                }
            });
        } else {
            showToast(getString(R.string.no_price));
        }
    }

    /**
     * Sends the current filters plus pageNo and pageSize. On success the loading view is hidden
     * later, by handleMessage.
     */
    private void getLeaseHouse(String RecidentialId, String Specification, String Price) {
        showActivityLoadingView();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.LEASE_CAR +
                paraRep(DESUtil.encode("YOUR_DES_KEY",
                        JsonParam.getLeaseCar("0", manager.getUserId(),
                               RecidentialId, Specification, Price, getString(R.string.app_code), pageNo, pageSize))), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String des = DESUtil.decode("YOUR_DES_KEY", response);
                Log.e("-----------1", des);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    // "00" is the only code treated as success. Anything else goes to the failure
                    // branch, which shows msg for later pages or the empty state for page 1.
                    if (code.equals("00")) {
                        // Only page 1 clears the list; later pages are appended, so the adapter
                        // always holds every page loaded so far.
                        if (pageNo.equals("1")) {
                            listLeaseHouse.clear();
                        }
                        totalPages = objectData.getString("totalPages");
                        // The entries sit in a nested array at data.data, and fastjson maps them
                        // onto LeaseHouseEntity.
                        JSONArray data = objectData.getJSONObject("data").getJSONArray("data");
                        List<LeaseHouseEntity> listData = JSON.parseArray(data.toString(), LeaseHouseEntity.class);
                        listLeaseHouse.addAll(listData);
                        reloadView.setVisibility(View.GONE);
                        nodataView.setVisibility(View.GONE);
                        mUIHandler.sendEmptyMessage(OK);
                    } else {
                        hideActivityLoadingView();
                        // A failed later page rolls pageNo back by one, because onLoadMore
                        // advanced it before the request. For example, with pageNo "3" the value
                        // drops back to "2", and the next pull asks for 3 again.
                        if (!pageNo.equals("1")) {
                            pageNo = String.valueOf(Integer.parseInt(pageNo) - 1);
                            list_LeaseHouse.onLoadMoreComplete();
                            showToast(msg);
                            return;
                        }
                        // A failed first page shows the empty-state view and binds an empty list,
                        // creating the adapter if no load has succeeded yet.
                        list_LeaseHouse.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                        nodataView.setVisibility(View.VISIBLE);
                        txtNoData.setText(R.string.no_lease_car_txt);
                        imageNoData.setImageResource(R.drawable.lease_ico);
                        reloadView.setVisibility(View.GONE);
                        listLeaseHouse.clear();
                        if (adapter == null) {
                            adapter = new LeaseCarAdapter(context, listLeaseHouse);
                            list_LeaseHouse.setAdapter(adapter);
                        } else {
                            adapter.updateListView(listLeaseHouse);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    hideActivityLoadingView();
                    // A parse failure settles paging the same way as a server error: later pages
                    // roll pageNo back and end load-more, and page 1 ends the refresh. The list
                    // itself is left unchanged.
                    if (!pageNo.equals("1")) {
                        pageNo = String.valueOf(Integer.parseInt(pageNo) - 1);
                        list_LeaseHouse.onLoadMoreComplete();
                    } else {
                        list_LeaseHouse.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideActivityLoadingView();
                VolleyErrorUtiles.toastError(context, error);
                // Network errors use the same rollback for later pages. On page 1 the list is
                // emptied and rebound, but the empty-state view is not shown.
                if (!pageNo.equals("1")) {
                    pageNo = String.valueOf(Integer.parseInt(pageNo) - 1);
                    list_LeaseHouse.onLoadMoreComplete();
                    return;
                }
                list_LeaseHouse.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                listLeaseHouse.clear();
                if (adapter == null) {
                    adapter = new LeaseCarAdapter(context, listLeaseHouse);
                    list_LeaseHouse.setAdapter(adapter);
                } else {
                    adapter.updateListView(listLeaseHouse);
                }

            }
        });
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Requests filter options with all filters empty and page "1", size "1". Only the option
     * arrays inside data are read, not the entries.
     */
    private void getScreen() {
        showActivityLoadingView();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.LEASE_CAR +
                paraRep(DESUtil.encode("YOUR_DES_KEY",
                        JsonParam.getLeaseCar("0", manager.getUserId(),
                                "", "", "", getString(R.string.app_code), "1", "1"))), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String des = DESUtil.decode("YOUR_DES_KEY", response);
                Log.e("-----------2", des);
                try {
                    objectData = new JSONObject(des);
                    sCodescreen = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    if (sCodescreen.equals("00")) {
                        jsonData = objectData.getJSONObject("data");
                        // Only one list is filled per response, checked in the order residential,
                        // specification, price, and that flag is reset afterwards. If several
                        // flags were set by quick taps, the later ones stay set until the next
                        // response.
                        if(isRecidentail.equals("is")){
                            listRecidential.clear();
                            JSONArray jsonRecidential = null;
                            try {
                                // A missing array is replaced by an empty one, so the getX method
                                // shows its "no options" toast instead of failing.
                                jsonRecidential=jsonData.getJSONArray("communityList");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                jsonRecidential = new JSONArray();
                            }
                            List<ScreenRecidentialEntity> data1 = JSON.parseArray(jsonRecidential.toString(), ScreenRecidentialEntity.class);
                            listRecidential.addAll(data1);
                            mUIHandler.sendEmptyMessage(OKRECIDENTAIL);
                            isRecidentail = "";
                        }else if(isSpecification.equals("is")){
                            listSpecification.clear();
                            JSONArray jsonSpecification = null;
                            try {
                                jsonSpecification=jsonData.getJSONArray("groundList");

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                jsonSpecification = new JSONArray();
                            }
                            List<ScreenRecidentialEntity> data2 = JSON.parseArray(jsonSpecification.toString(), ScreenRecidentialEntity.class);
                            listSpecification.addAll(data2);
                            mUIHandler.sendEmptyMessage(OKSPECIFICATION);
                            isSpecification = "";
                        }else if(isPrice.equals("is")){
                            listPrice.clear();
                            JSONArray jsonPrice = null;
                            try {
                                jsonPrice=jsonData.getJSONArray("moneyList");

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                jsonPrice = new JSONArray();
                            }
                            List<cn.com.dalbeno.smartcloud.commons.entity.ScreenRecidentialEntity> data3 = JSON.parseArray(jsonPrice.toString(), ScreenRecidentialEntity.class);
                            listPrice.addAll(data3);
                            mUIHandler.sendEmptyMessage(OKPRICE);
                            isPrice = "";
                        }
                    } else {
                        // On a non-success code all three flags are reset, so no popup opens from
                        // this response.
                        hideActivityLoadingView();
                        showToast(msg);
                        isRecidentail = "";
                        isSpecification = "";
                        isPrice = "";
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network failure also resets all flags, so a later response cannot open a popup for a
            // tap that already failed.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideActivityLoadingView();
                VolleyErrorUtiles.toastError(context, error);
                isRecidentail = "";
                isSpecification = "";
                isPrice = "";
            }
        });
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 with the current filters and re-enables load-more.
        pageNo = "1";
        getData();
        list_LeaseHouse.setCanLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        // Before the first successful response there is no page count, so the load-more gesture
        // just ends.
        if (totalPages.length() == 0) {
            list_LeaseHouse.onLoadMoreComplete();
            return;
        }
        // The next page number is computed before the request is made. For example, pageNo "2"
        // with totalPages "5" requests page 3; with totalPages "2", page 3 is past the end, so
        // load-more is turned off and "已经加载全部" is shown.
        int page = Integer.parseInt(pageNo);
        page++;
        if (page <= Integer.parseInt(totalPages)) {
            pageNo = String.valueOf(page);
            getData();
        } else {
            list_LeaseHouse.onLoadMoreComplete();
            list_LeaseHouse.setCanLoadMore(false);
            list_LeaseHouse.setCanRefresh(true);
            showToast("已经加载全部");
        }
    }

    private void getData() {
        // Offline, no request is sent. The reload view appears, and tapping it calls getData
        // again.
        if(NetSetting.isConn(context)){
            reloadView.setVisibility(View.GONE);
            getLeaseHouse(sRecidentailId, sSpecification, sPrice);
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        //友盟统计
        super.onResume();
        // The page-start call here and the page-end call in onPause use the same page name and
        // must stay paired for the page to be counted.
        MobclickAgent.onPageStart("房屋租售");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("房屋租售");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static image fields are nulled only if they still refer to this instance's view. If
        // another instance has since overwritten them, they are left alone.
        if (contentView != null && imageTopRecidential == contentView.findViewById(R.id.image_top_recidentail)) {
            imageTopRecidential = null;
            imageTopSpecification = null;
            imageTopPrice = null;
        }
    }
}
