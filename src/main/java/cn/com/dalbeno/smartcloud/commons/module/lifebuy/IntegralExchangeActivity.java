/*
 * Shows a paged point-exchange product list that can be filtered by category, sort order and point
 * range. Each request goes through MallMediator, which was built with mUIHandler, and each reply
 * comes back to handleMessage, where the code branches on msg.what. Every list request sends the
 * same shared state: page, catagory2Id, sort, lowPonit and highPoint. Each filter change, and each
 * pull-to-refresh, resets page to 1 and calls getData. The category picker works in two steps. The
 * type1 reply picks the first top-level category and asks for its sub-categories. The type2 reply
 * then either builds the popup or refreshes the second list of the popup already open.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.IntegralExchangeFilter;
import cn.com.dalbeno.smartcloud.commons.entity.IntegralExchangeProductCut;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralExchangeFilter;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralExchangeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespProductType1;
import cn.com.dalbeno.smartcloud.commons.entity.RespProductType2;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeRightEntity;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamIntegralExchangeList;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.FilterIntegralExchangeWindow;
import cn.com.dalbeno.smartcloud.commons.widget.FilterProductTypeView;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import java.util.Date;
import java.util.List;

/**
 * 积分专区列表页
 */

public class IntegralExchangeActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener , View.OnClickListener{

    /**
     * The activity itself is passed to MallMediator, the adapter, both popup windows and every
     * NetSetting.isConn check.
     */
    private Activity context = this;
    private TextView comprehansiveText;
    private LinearLayout sortLay;
    private TextView sortText;
    private ImageView cornerTopImg;
    private ImageView cornerBottomImg;
    private TextView screenText;
    private PullRefreshListView listView;


    private MallMediator mallMediator;
    private IntegralExchangeAdapter adapter;
    /**
     * After a page 1 reply, this points at that reply's own list. Each later page is appended to
     * it.
     */
    private List<IntegralExchangeProductCut> dataList;

    private List<ShopTypeEntity> type1List;
    /**
     * Set from the chosen top-level row, or from the first one on a type1 reply. It is only used
     * to request sub-categories.
     */
    private String catagory1Id;
    private List<ShopTypeRightEntity> type2List;
    /**
     * Starts as null and is sent with every list request. Only picking a second-level row sets it.
     */
    private String catagory2Id;
    private FilterProductTypeView typeWindow = null;
    /**
     * Flipped once when the popup is shown and once when it is dismissed. It decides whether a
     * type2 reply builds a new popup or only replaces the second list of the open one.
     */
    private boolean typeWindowShown = false;

    private List<IntegralExchangeFilter> screenList;
    private FilterIntegralExchangeWindow screenWindow = null;

    /**
     * These three start empty and are sent with every list request until the user picks a sort
     * order or a point range.
     */
    private String sort = "";
    private String lowPonit = "";
    private String highPoint = "";

    /**
     * Page numbers start at 1. Filter changes and refresh set it back to 1, and onLoadMore raises
     * it.
     */
    private int page = 1;
    /**
     * Taken from msg.arg1 of the list reply.
     */
    private int tatalPage;

    /**
     * The intent carries no extras. The page always starts unfiltered on page 1.
     */
    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context, IntegralExchangeActivity.class);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_integral_exchange;
    }

    /**
     * Every reply first hides the loading view. If the object in a reply is not of the expected
     * response type, it is treated as an error and its toString() is shown as a toast.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        if (msg.what == MallMediator.INTEGRAL_EXCHANGE_LIST) {
            if (msg.obj instanceof RespIntegralExchangeList) {
                // For example, with page 2 and arg1 = 3, load-more stays enabled. On page 3 it is
                // turned off.
                tatalPage = msg.arg1;
                if (page < tatalPage)
                    listView.setCanLoadMore(true);
                else
                    listView.setCanLoadMore(false);

                RespIntegralExchangeList resp = (RespIntegralExchangeList) msg.obj;
                if (!ListUtil.isEmpty(resp.data)) {
                    findViewById(R.id.view_no_data).setVisibility(View.GONE);
                    // Page 1 replaces the list. Later pages are appended to dataList, and only
                    // the new page is added to the adapter, because getData() empties the
                    // adapter only before a page 1 request.
                    if (page == 1 || dataList == null) {
                        if (!ListUtil.isEmpty(dataList))
                            dataList.clear();
                        dataList = resp.data;
                        adapter.addAllData(dataList);
                        // The adapter is set on the list view again on every page 1 reply, so the
                        // list rebinds from the first row.
                        listView.setAdapter(adapter);
                    } else {
                        dataList.addAll(resp.data);
                        adapter.addAllDataAndNorify(resp.data);
                    }
                } else {
                    // An empty page shows the no-data view only when the adapter holds nothing, so
                    // an empty load-more page keeps the loaded items in sight.
                    if (adapter.getCount() == 0)
                        findViewById(R.id.view_no_data).setVisibility(View.VISIBLE);
                }
            } else {
                showToast(msg.obj.toString());
            }
        } else if (msg.what == MallMediator.PRODUCT_TYPE1_OK) {
            if (msg.obj instanceof RespProductType1) {
                RespProductType1 resp = (RespProductType1) msg.obj;
                if (!ListUtil.isEmpty(resp.data)) {
                    type1List = resp.data;
                    // The first top-level category is preselected and its sub-categories are
                    // requested at once, so the popup opens with both lists filled.
                    catagory1Id = type1List.get(0).catagoryId;
                    getProductType2();
                } else {
                    showToast(R.string.no_data);
                }
            } else {
                showToast(msg.obj.toString());
            }
        } else if (msg.what == MallMediator.PRODUCT_TYPE2_OK) {
            if (msg.obj instanceof RespProductType2) {
                RespProductType2 resp = (RespProductType2) msg.obj;

                if (!ListUtil.isEmpty(resp.data)) {
                    type2List = resp.data;
                    if (!typeWindowShown) {
                        // This branch only runs while no popup is showing, so a new popup is built
                        // each time the picker is opened.
                        typeWindow = new FilterProductTypeView(context, type1List, type2List);
                        typeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Dismissing in any way flips the flag back, so the next type2
                                // reply builds a fresh popup.
                                typeWindowShown = !typeWindowShown;
                            }
                        });
                        typeWindow.setListener(new OnFilterWindowClickListener() {
                            @Override
                            public void onWindowItemClick(View view, int i) {
                                // The reply to this request arrives while the popup is showing, so
                                // it only replaces the second list through setListTwo.
                                catagory1Id = type1List.get(i).catagoryId;
                                getProductType2();
                            }
                        }, new OnFilterWindowClickListener() {
                            @Override
                            public void onWindowItemClick(View view, int i) {
                                // Picking a second-level row applies it as the list filter, shows
                                // its name on the tab, closes the popup and reloads from page 1.
                                catagory2Id = type2List.get(i).catagoryId;
                                comprehansiveText.setText(type2List.get(i).catagoryName);
                                typeWindow.dismiss();
                                page = 1;
                                getData();
                            }
                        });
                        typeWindow.show(findViewById(R.id.line_filter));
                        // This is only reached while the flag is false, so it always sets it to
                        // true.
                        typeWindowShown = typeWindowShown ? false : true;
                    } else {
                        typeWindow.setListTwo(type2List);
                    }
                } else {
                    showToast(R.string.no_data);
                }
            } else {
                showToast(msg.obj.toString());
            }
        } else if (msg.what == MallMediator.INTEGRAL_EXCHANGE_FILTER) {
            if (msg.obj instanceof RespIntegralExchangeFilter) {
                RespIntegralExchangeFilter resp = (RespIntegralExchangeFilter) msg.obj;
                if (!ListUtil.isEmpty(resp.data)) {
                    screenList = resp.data;

                    // A new point-range popup is built from the reply on every filter request.
                    screenWindow = new FilterIntegralExchangeWindow(context, screenList);
                    screenWindow.setListener(new OnFilterWindowClickListener() {
                        @Override
                        public void onWindowItemClick(View view, int position) {
                            IntegralExchangeFilter screen = screenList.get(position);
                            lowPonit = screen.lowPoints;
                            highPoint = screen.highPoints;
                            // An empty highPoint means the range has no upper limit, so only the
                            // low bound is shown with a suffix. For example, "100" and "500" give
                            // the label "100 - 500".
                            if (TextUtils.isEmpty(highPoint))
                                screenText.setText(lowPonit + " 以上");
                            else
                                screenText.setText(lowPonit + " - " + highPoint);
                            screenWindow.dismiss();
                            page = 1;
                            getData();
                        }
                    });
                    screenWindow.show(findViewById(R.id.line_filter));
                } else {
                    showToast(R.string.no_data);
                }
            } else {
                showToast(msg.obj.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Binds the views and click handlers and enables refresh and load-more. It then creates the
     * mediator and adapter and sends the first page 1 request. Both objects must exist before
     * getData, because getData clears the adapter and calls the mediator.
     */
    private void init() {
        initNavigationBack(R.string.integral_area);
        comprehansiveText = (TextView) findViewById(R.id.tv_comprehensive);
        comprehansiveText.setOnClickListener(this);
        sortLay = (LinearLayout) findViewById(R.id.layout_sort);
        sortLay.setOnClickListener(this);
        sortText = (TextView) findViewById(R.id.tv_sort);
        cornerTopImg = (ImageView) findViewById(R.id.img_top);
        cornerBottomImg = (ImageView) findViewById(R.id.img_bottom);
        screenText = (TextView) findViewById(R.id.tv_screen);
        screenText.setOnClickListener(this);
        listView = (PullRefreshListView) findViewById(R.id.list_integral_exchange);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setPullRefreshListener(this);

        mallMediator = new MallMediator(context, mUIHandler);

        adapter = new IntegralExchangeAdapter(context);
        getData();
    }

    private void getData() {
        // When offline, no request is sent. The reload view is shown and page keeps its value.
        if (NetSetting.isConn(context)) {
            findViewById(R.id.view_reload).setVisibility(View.GONE);
            // The adapter is emptied before a page 1 request. Load-more keeps the loaded items and
            // handleMessage appends the new page.
            if (page == 1) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            showLoadingView();
            // Passes page as a string, and passes an empty string as the last argument.
            mallMediator.getIntegralExchangeList(manager.getComid(), catagory2Id, sort, lowPonit, highPoint, page + "", "");
        } else {
            findViewById(R.id.view_reload).setVisibility(View.VISIBLE);
            showToast(R.string.check_net_setting);
        }
    }


    @Override
    public void onClick(View v) {
        // Each tab is matched against the clicked view's id.
        int id = v.getId();
        if (id == comprehansiveText.getId()) {
            Drawable drawable = getResources().getDrawable(R.drawable.corner_down_sel);
            // setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are
            // taken from its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            comprehansiveText.setCompoundDrawables(null, null, drawable, null);
            comprehansiveText.setTextColor(this.getResources().getColor(R.color.red_text));
            // The category popup is only shown once both the type1 and type2 replies have arrived.
            getProductType1();
        } else if (id == sortLay.getId()) {
            // Flips between the two sort values. If isOrderByUp reports true for the current
            // value, sort becomes "1" and the bottom arrow is highlighted. Otherwise sort becomes
            // "0" and the top arrow is highlighted.
            if (ParamIntegralExchangeList.isOrderByUp(sort)) {
                sort = "1";
                cornerTopImg.setImageResource(R.drawable.t_arrow);
                cornerBottomImg.setImageResource(R.drawable.b_arrow_sel);
            } else {
                sort = "0";
                cornerTopImg.setImageResource(R.drawable.t_arrow_sel);
                cornerBottomImg.setImageResource(R.drawable.b_arrow);
            }

            sortText.setTextColor(this.getResources().getColor(R.color.red_text));
            page = 1;
            getData();
        } else if (id == screenText.getId()) {
            Drawable drawable = getResources().getDrawable(R.drawable.sx_ico_sel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            screenText.setCompoundDrawables(null, null, drawable, null);
            screenText.setTextColor(this.getResources().getColor(R.color.red_text));
            // The point-range popup opens from handleMessage when the filter reply arrives.
            getFilter();
        }
    }

    /**
     * This and the two type requests share one pattern: check the connection, show the loading
     * view, then send. When offline, they only show a toast.
     */
    private void getFilter() {
        if (NetSetting.isConn(context)) {
            showLoadingView();
            mallMediator.getIntegralExchangeFilter();
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    private void getProductType1() {
        if (NetSetting.isConn(context)) {
            showLoadingView();
            mallMediator.getProductType1(manager.getComid());
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    private void getProductType2() {
        if (NetSetting.isConn(context)) {
            showLoadingView();
            mallMediator.getProductType2(catagory1Id, manager.getComid());
        } else {
            showToast(R.string.check_net_setting);
        }
    }
    @Override
    public void onRefresh() {
        page = 1;
        getData();
        // The refresh header is closed as soon as the request is sent, stamped with DateUtil's
        // system time. The rows change later, when the reply arrives.
        listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
    }

    @Override
    public void onLoadMore() {
        // Page only moves forward when connected. Offline, getData sends nothing, so the next
        // load-more asks for the same page again.
        if (NetSetting.isConn(context))
            page++;
        getData();
        listView.onLoadMoreComplete();
    }

}
