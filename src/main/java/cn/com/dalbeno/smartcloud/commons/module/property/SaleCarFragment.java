/*
 * Shows a paged, filterable list of parking spaces for sale, fetched with DES-encoded GET
 * requests; tapping a row opens it in a web view. data() checks connectivity and calls
 * getLeaseHouse with the current community, space-type and price filter ids. The response fills
 * listLeaseHouse and posts OK to mUIHandler, and handleMessage then binds or updates the adapter.
 * Tapping one of the three header bars sets a pending flag and calls getScreen, which fetches the
 * option lists and posts one of three codes; handleMessage then opens the matching
 * FilterCarWindow, and picking an option stores its id, resets pageNo to "1" and reloads. pageNo
 * and totalPages are kept as strings and drive pull-to-refresh and load-more.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.os.Bundle;
import android.os.Message;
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
import com.android.volley.RequestQueue;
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
 * 车位出售信息 Fragment
 */
public class SaleCarFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener{

    /**
     * 根视图
     */
    private View contentView;

    /**
     * 列表的adapter
     */
    private LeaseCarAdapter adapter;

    /**
     * 车位信息的列表
     */
    private List<LeaseHouseEntity> listLeaseHouse;

    /**
     * 所属小区的集合
     */
    private List<ScreenRecidentialEntity> listRecidential;

    /**
     * 车位属性的集合
     */
    private List<ScreenRecidentialEntity> listSpecification;

    /**
     * 价格范围的集合
     */
    private List<ScreenRecidentialEntity> listPrice;

    /**
     * 所属小区的集合
     */
    private List<String> sListRecidential;

    /**
     * 车位属性的集合
     */
    private List<String> slistSpecification;

    /**
     * 价格范围的集合
     */
    private List<String> slistPrice;

    /**
     * 筛选的小区的名字
     */
    private String sRecidentail = "";

    /**
     * 筛选的小区的 id
     */
    private String sRecidentailId = "";

    /**
     * 筛选的车位属性
     */
    private String sSpecification="";

    /**
     * 筛选的价格范围
     */
    private String sPrice="";

    /**
     * 当前页面
     */
    private String pageNo = "1";

    /**
     * 每页信息的数量
     */
    private String pageSize = "10";

    /**
     * 总页数
     */
    private String totalPages = "";

    /**
     * 筛选的错误码
     */
    private String sCodescreen = "";

    /**
     * json 结果集合
     */
    private JSONObject jsonData;

    /**
     * 当前请求的筛选类型标记
     */
    private String isRecidentail = "";
    /**
     * Pending-request flags. onClick sets one to "is" before calling getScreen. The getScreen
     * callbacks check them in the order community, space type, price, and reset the handled one to
     * the empty string (or all of them on failure).
     */
    private String isSpecification = "";
    private String isPrice = "";

    /**
     * runableUI 标识符
     */
    protected int OKRECIDENTAIL = 101;
    /**
     * Custom message codes posted by getScreen. handleMessage maps 101 to the community window,
     * 102 to the space-type window and 103 to the price window.
     */
    protected int OKSPECIFICATION = 102;
    protected int OKPRICE = 103;

    /**
     * 处理 UI 消息
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden for every message, so both list results and filter-option
        // results end the spinner started in getLeaseHouse or getScreen.
        hideActivityLoadingView();
        if (msg.what == OK){

            // Page "1" means a fresh load, refresh or filter change, so a new adapter replaces any
            // old one and the refresh header is closed with the current time.
            if (pageNo.equals("1")){
                adapter = new LeaseCarAdapter(context,listLeaseHouse);
                list_LeaseHouse.setAdapter(adapter);
                list_LeaseHouse.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            }else{
                // Later pages reuse the adapter with the appended list and close the load-more
                // footer.
                adapter.updateListView(listLeaseHouse);
                list_LeaseHouse.onLoadMoreComplete();
            }
        }else if (msg.what ==OKRECIDENTAIL){
            // A static flag on JsonParam is set to true before any of the three filter windows
            // opens.
            JsonParam.isFilterWindowLeaseCar = true;
            getRecidential();
        }else if (msg.what == OKSPECIFICATION){
            JsonParam.isFilterWindowLeaseCar = true;
            getSpecification();
        }else if (msg.what == OKPRICE){
            JsonParam.isFilterWindowLeaseCar = true;
            getPrice();
        }
    }

    /**
     * view
     */
    private Button btnNoData;
    private TextView txtNoData;
    public ImageView imageNoData;
    public ImageView imageTopRecidential;
    public ImageView imageTopSpecification;
    public ImageView imageTopPrice;
    private RelativeLayout nodataView;
    private RelativeLayout reloadView;
    private LinearLayout layoutTop;
    private LinearLayout layoutRecidential;
    private LinearLayout layoutSpecification;
    private LinearLayout layoutPrice;
    private TextView txtReload;
    private TextView txtTopRecidentail;
    private TextView txtTopSpecification;
    private TextView txtTopPrice;

    /**
     * 筛选 window
     */
    private FilterCarWindow filterLeaseRecidential;
    private FilterCarWindow filterLeaseSpecification;
    private FilterCarWindow filterLeasePrice;

    /**
     * 请求列表信息的请求队列
     */
    private RequestQueue queueScreen;

    /**
     * 车位信息的列表控件
     */
    private PullRefreshListView list_LeaseHouse;

    /**
     * 初始化视图的方法
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once by the base class and kept. init() still runs on every
        // call, so view lookups, listeners and a new data() request repeat each time the view is
        // created again.
        if (null == contentView){
            contentView = super.onCreateView(inflater,container,savedInstanceState);
        }
        init();
        return contentView;
    }


    /**
     * Fragment 资源文件的 layout 方法
     * @return
     */
    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_salecar;
    }

    /**
     * 初始化数据
     */
    private void init() {

        list_LeaseHouse = (PullRefreshListView) contentView.findViewById(R.id.list_leasehouse);
        list_LeaseHouse.setPullRefreshListener(this);
        // Both pull-to-refresh and load-more start enabled. onLoadMore turns load-more off after
        // the last page, and a refresh or filter change turns it back on.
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
        txtTopPrice.setText("价格");
        txtReload = (TextView) contentView.findViewById(R.id.tv_reload);
        txtReload.setOnClickListener(this);
        txtNoData = (TextView) contentView.findViewById(R.id.txt_nodata);
        imageTopRecidential = (ImageView) contentView.findViewById(R.id.image_top_recidentail);
        imageTopSpecification = (ImageView) contentView.findViewById(R.id.image_top_specification);
        imageTopPrice = (ImageView) contentView.findViewById(R.id.image_top_price);
        imageNoData = (ImageView) contentView.findViewById(R.id.image_nodata);
        btnNoData = (Button) contentView.findViewById(R.id.btn_nodata);
        btnNoData.setVisibility(View.GONE);
        // The data lists are created only when null, so fetched filter options and list rows
        // survive a view recreation while the same fragment instance lives.
        if(null == listRecidential) listRecidential = new ArrayList<>();
        if(null == listSpecification) listSpecification = new ArrayList<>();
        if(null == listPrice) listPrice = new ArrayList<>();
        if(null == sListRecidential) sListRecidential = new ArrayList<>();
        if(null == slistSpecification) slistSpecification = new ArrayList<>();
        if(null == slistPrice) slistPrice = new ArrayList<>();
        if (null == listLeaseHouse ) listLeaseHouse = new ArrayList<>();
        // The first list request is issued as soon as the views are bound, using whatever filters
        // and page are currently stored.
        data();
    }

    /**
     * 点击事件
     * @param v view
     */
    @Override
    public void onClick(View v) {

        // Each header bar only records which filter was tapped and starts getScreen. The window
        // itself opens later from handleMessage once the options arrive.
        if (v.getId() == R.id.layout_recidential){
            isRecidentail = "is";
            getScreen();
        }else if (v.getId() == R.id.layout_specification){
            isSpecification = "is";
            getScreen();
        }else if (v.getId() == R.id.layout_price){
            isPrice  = "is";
            getScreen();
        }else if (v.getId() == R.id.tv_reload){
            // The reload text in the error view retries the list request with the current filters
            // and page.
            data();
        }
    }

    /**
     * listItem 的点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is offset by one from listLeaseHouse, so row 1 opens item 0. That
        // item's title and url are passed to the web view activity.
        startActivity(LeaseOfHouseWebviewActivity.newIntent(context, listLeaseHouse.get(position - 1).getTitleIn().toString(), listLeaseHouse.get(position - 1).getUrl().toString()));
    }

    /**
     * 所有的小区的筛选
     */
    private void getRecidential() {

        // With no options from the server, a toast is shown instead of an empty window.
        if (listRecidential.size()>0 ){

            sListRecidential.clear();
            // The loop runs size+1 times: index 0 adds the '不限' entry and index i adds option i-1.
            // For 3 communities the labels are ['不限', c0, c1, c2].
            for (int i = 0;i <= listRecidential.size();i++){
                if (i == 0){
                    sListRecidential.add("不限");
                }else{
                    sListRecidential.add(listRecidential.get(i-1).getName().toString());
                }
            }
            // A new window is built on every open and anchored to the header row, and the arrow
            // icon switches to its selected image.
            filterLeaseRecidential = new FilterCarWindow(context,sListRecidential);
            filterLeaseRecidential.show(layoutTop);
            imageTopRecidential.setImageResource(R.drawable.t_arrow_sel);
            filterLeaseRecidential.setListener(new OnFilterWindowClickListener() {
                @Override
                public void onWindowItemClick(View view, int position) {

                    filterLeaseRecidential.dismiss();
                    txtTopRecidentail.setText(sListRecidential.get(position).toString());
                    // Window position 0 clears the filter to an empty id. Position p maps back to
                    // listRecidential p-1, matching the offset of the label list; e.g. position 2
                    // stores the id of c1.
                    if (position == 0){
                        sRecidentailId = "";
                    }else{
                        sRecidentailId = listRecidential.get(position - 1).getId().toString();
                    }
                    // Any new filter restarts at page 1, which also makes the success path clear
                    // the old rows. Load-more is re-enabled in case the last page had been
                    // reached.
                    pageNo = "1";
                    data();
                    list_LeaseHouse.setCanLoadMore(true);
                }
            });
        }else{
            showToast( getString(R.string.no_recidential));
        }

    }

    /**
     * 筛选某小区车位属性
     */
    private void getSpecification() {

        // Same label building as getRecidential, over the space-type options that getScreen read
        // from groundList.
        if (listSpecification.size()>0 ){

            slistSpecification.clear();
            for (int i = 0;i <= listSpecification.size();i++){
                if (i == 0){
                    slistSpecification.add("不限");
                }else{
                    slistSpecification.add(listSpecification.get(i-1).getName().toString());
                }
            }
            filterLeaseSpecification = new FilterCarWindow(context,slistSpecification);
            filterLeaseSpecification.show(layoutTop);
            imageTopSpecification.setImageResource(R.drawable.t_arrow_sel);
            filterLeaseSpecification.setListener(new OnFilterWindowClickListener() {
                @Override
                public void onWindowItemClick(View view, int position) {

                    filterLeaseSpecification.dismiss();
                    txtTopSpecification.setText(slistSpecification.get(position).toString());
                    // Position 0 sends an empty space-type filter; otherwise the chosen option's
                    // id, not its label, is stored.
                    if (position == 0){
                        sSpecification = "";
                    }else{
                        sSpecification = listSpecification.get(position -1).getId().toString();
                    }
                    pageNo = "1";
                    data();
                    list_LeaseHouse.setCanLoadMore(true);
                }
            });
        }else{
            showToast( getString(R.string.no_specification));
        }

    }

    /**
     * 筛选价格范围
     */
    private void getPrice() {

        // Same pattern again for the price ranges read from moneyList. sPrice holds the selected
        // range's id, and the header text shows its label.
        if (listPrice.size()>0){

            slistPrice.clear();
            for (int i = 0;i <= listPrice.size();i++){
                if (i == 0){
                    slistPrice.add("不限");
                }else{
                    slistPrice.add(listPrice.get(i-1).getName().toString());
                }
            }
            filterLeasePrice = new FilterCarWindow(context,slistPrice);
            filterLeasePrice.show(layoutTop);
            imageTopPrice.setImageResource(R.drawable.t_arrow_sel);
            filterLeasePrice.setListener(new OnFilterWindowClickListener() {
                @Override
                public void onWindowItemClick(View view, int position) {

                    filterLeasePrice.dismiss();
                    txtTopPrice.setText(slistPrice.get(position).toString());
                    if (position == 0){
                        sPrice = "";
                    }else{
                        sPrice = listPrice.get(position-1).getId().toString();
                    }
                    pageNo = "1";
                    data();
                    list_LeaseHouse.setCanLoadMore(true);
                }
            });
        }else{
            showToast( getString(R.string.no_price));
        }

    }

    /**
     * 车位信息的列表
     */
    private void getLeaseHouse(String RecidentialId,String Specification,String Price) {

        showActivityLoadingView();

        // JsonParam builds the parameters, including user id, app code, page number and page size.
        // They are DES-encoded, passed through paraRep and appended to the LEASE_CAR URL as a GET
        // query.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.LEASE_CAR + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.getLeaseCar("1", manager.getUserId(), RecidentialId, Specification, Price, getString(R.string.app_code), pageNo, pageSize))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The response body is DES-decoded with the same key before JSON parsing, and only
                // code "00" counts as success.
                String des = DESUtil.decode("YOUR_DES_KEY", response);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    if (code.equals("00")){
                        // totalPages is stored from each successful response; onLoadMore reads it
                        // to decide whether another page exists.
                        totalPages = objectData.getString("totalPages");
                        reloadView.setVisibility(View.GONE);
                        nodataView.setVisibility(View.GONE);
                        // On page 1 the old rows are cleared, so a filter change or refresh
                        // replaces the list. Other pages append, e.g. page 2's rows follow page
                        // 1's.
                        if (pageNo.equals("1")){
                            listLeaseHouse.clear();
                        }
                        // Rows sit in a nested array at data.data and are mapped to
                        // LeaseHouseEntity by fastjson.
                        JSONObject data = objectData.getJSONObject("data");
                        JSONArray data1 =  data.getJSONArray("data");
                        List<LeaseHouseEntity> listData = JSON.parseArray(data1.toString(),LeaseHouseEntity.class);
                        listLeaseHouse.addAll(listData);
                        // Binding is deferred to handleMessage through mUIHandler.
                        mUIHandler.sendEmptyMessage(OK);
                    }else{
                        hideActivityLoadingView();
                        // A failed later page rolls pageNo back by one, e.g. from "3" to "2", so
                        // the next load-more asks for page 3 again. The rows already shown stay.
                        if (!pageNo.equals("1")) {
                            pageNo = String.valueOf(Integer.parseInt(pageNo) - 1);
                            list_LeaseHouse.onLoadMoreComplete();
                            showToast(msg);
                            return;
                        }
                        // A failed first page shows the empty state with its own text and icon and
                        // binds an empty list, creating the adapter if none exists yet.
                        list_LeaseHouse.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                        reloadView.setVisibility(View.GONE);
                        nodataView.setVisibility(View.VISIBLE);
                        txtNoData.setText("暂无车位出售消息");
                        imageNoData.setImageResource(R.drawable.cz_ico);
                        listLeaseHouse.clear();
                        if (adapter == null){
                            adapter = new LeaseCarAdapter(context, listLeaseHouse);
                            list_LeaseHouse.setAdapter(adapter);
                        }else{
                            adapter.updateListView(listLeaseHouse);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure or missing field rolls back the page just like a server
                    // error code does, but shows neither a toast nor the empty state.
                    e.printStackTrace();
                    hideActivityLoadingView();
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

                // Network or server errors are shown as a toast. For later pages, pageNo is rolled
                // back as in the error-code path.
                hideActivityLoadingView();
                VolleyErrorUtiles.toastError(context, error);
                if (!pageNo.equals("1")) {
                    pageNo = String.valueOf(Integer.parseInt(pageNo) - 1);
                    list_LeaseHouse.onLoadMoreComplete();
                    return;
                }
                // On page 1 the list is emptied and the reload view is shown instead of the
                // empty-state view, so the user can retry through tv_reload.
                list_LeaseHouse.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                listLeaseHouse.clear();
                if (null == adapter) {
                    adapter = new LeaseCarAdapter(context, listLeaseHouse);
                    list_LeaseHouse.setAdapter(adapter);
                } else {
                    adapter.updateListView(listLeaseHouse);
                }
                reloadView.setVisibility(View.VISIBLE);
                nodataView.setVisibility(View.GONE);
            }
        });

        // The request is added to the queue that RequestQueueUtil returns for this context.
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);

    }

    /**
     * 筛选车位的列表
     */
    private void getScreen() {

        showActivityLoadingView();

        // Filter options come from the same LEASE_CAR endpoint, called with empty filters, page
        // "1" and page size "1". The option lists are read from the response's data object.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.LEASE_CAR + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.getLeaseCar("1", manager.getUserId(), "", "", "", getString(R.string.app_code), "1", "1"))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String des = DESUtil.decode("YOUR_DES_KEY", response);
                try {
                    objectData = new JSONObject(des);
                    // The result code goes into sCodescreen, leaving the inherited code field used
                    // by the list request untouched.
                    sCodescreen = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    if (sCodescreen.equals("00")){

                        jsonData = objectData.getJSONObject("data");

                        // Only the first pending flag in this order is served per response: its
                        // list is replaced and its message posted.
                        if (isRecidentail.equals("is")){

                            listRecidential.clear();
                            JSONArray jsonRecidential = null;
                            try {
                                // A missing communityList becomes an empty array, so
                                // getRecidential shows the no-community toast instead of failing.
                                jsonRecidential = jsonData.getJSONArray("communityList");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                jsonRecidential = new JSONArray();
                            }
                            List<ScreenRecidentialEntity> data1 = JSON.parseArray(jsonRecidential.toString(),ScreenRecidentialEntity.class);
                            listRecidential.addAll(data1);
                            mUIHandler.sendEmptyMessage(OKRECIDENTAIL);
                            // Clearing the flag marks this filter request as handled.
                            isRecidentail = "";

                        }else if (isSpecification.equals("is")){

                            listSpecification.clear();
                            JSONArray jsonSpecification = null;
                            try {
                                jsonSpecification = jsonData.getJSONArray("groundList");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                jsonSpecification = new JSONArray();
                            }
                            List<ScreenRecidentialEntity> data2 = JSON.parseArray(jsonSpecification.toString(),ScreenRecidentialEntity.class);
                            listSpecification.addAll(data2);
                            mUIHandler.sendEmptyMessage(OKSPECIFICATION);
                            isSpecification = "";

                        }else if (isPrice.equals("is")){

                            listPrice.clear();
                            JSONArray jsonPrice = null;
                            try {
                                jsonPrice = jsonData.getJSONArray("moneyList");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                jsonPrice = new JSONArray();
                            }
                            List<ScreenRecidentialEntity> data3 = JSON.parseArray(jsonPrice.toString(),ScreenRecidentialEntity.class);
                            listPrice.addAll(data3);
                            mUIHandler.sendEmptyMessage(OKPRICE);
                            isPrice = "";
                        }

                    }else{

                        // On an error code the message is shown as a toast and every flag is
                        // cleared, so the next tap starts from a clean state.
                        hideActivityLoadingView();
                        showToast(msg);
                        isRecidentail = "";
                        isSpecification = "";
                        isPrice ="";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure also clears all three flags, and no window opens.
                hideActivityLoadingView();
                VolleyErrorUtiles.toastError(context, error);
                isRecidentail = "";
                isSpecification = "";
                isPrice ="";
            }
        });

        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Refresh resets to page 1 with the current filters and re-enables load-more.
        this.pageNo = "1";
        data();
        list_LeaseHouse.setCanLoadMore(true);
    }

    /**
     * 上拉加载的方法
     */
    @Override
    public void onLoadMore() {
        // Until a successful response has set totalPages, load-more only closes its footer.
        if (totalPages.isEmpty()) {
            list_LeaseHouse.onLoadMoreComplete();
            return;
        }
        int page = Integer.parseInt(pageNo);
        page+=1;
        // Example: with pageNo "2" and totalPages "3", page 3 is requested. At pageNo "3" the next
        // page, 4, exceeds 3, so load-more is disabled and a toast reports that everything is
        // loaded. pageNo is advanced before the request, and getLeaseHouse rolls it back on
        // failure.
        if (page <= Integer.parseInt(totalPages) ) {
            this.pageNo = String.valueOf(page);
            data();
        }else  {
            list_LeaseHouse.onLoadMoreComplete();
            list_LeaseHouse.setCanLoadMore(false);
            list_LeaseHouse.setCanRefresh(true);
            showToast("已经加载全部");
        }
    }

    /**
     * 加载数据的方法
     */
    private void data() {
        // Without a connection no request is sent: the reload view is shown along with the
        // check_net_setting toast.
        if (NetSetting.isConn(context)) {
            reloadView.setVisibility(View.GONE);
            getLeaseHouse(sRecidentailId,sSpecification,sPrice);
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面统计开始
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page timing is reported to MobclickAgent under the same label here and in onPause, so
        // the two calls stay paired.
        MobclickAgent.onPageStart("房屋出售"); //统计页面
    }

    /**
     * 页面统计结束
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("房屋出售"); //统计页面
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
