/*
 * Shows the convenience hotline screen. A grid of hotline categories sits above a list of
 * recommended hotline entries, and both are loaded from the server when the screen is created or
 * when the reload text is tapped. getData checks the network and then sends two Volley GET
 * requests. Their parameters are DES-encoded, and their replies are DES-decoded and parsed as JSON
 * holding a code, a msg and a data array. Each success callback refills a field list and posts a
 * message to mUIHandler, and handleMessage then builds the adapter for the grid or the list. Taps
 * on grid cells and list rows share one listener, while the call icon in each row reports back
 * through clickCalConvenience.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ConvenienceTypeEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ListConvenienceEntity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;
import cn.com.dalbeno.smartcloud.commons.util.MyGridView;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.listview.ListViewForScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民热线
 */

public class ConvenienceHotLineActivity extends BaseActivity implements AdapterView.OnItemClickListener, ConvenienceRecommendAdapter.onclickCalConvenience {


    private MyGridView gridConvenienceType;
    private ListViewForScrollView listConvenienceRecommend;
    private RequestQueue queueListConvenience;
    private List<ConvenienceTypeEntity> listConvenienceType;
    private List<ListConvenienceEntity> listConvenience;
    private ConvenienceRecommendAdapter adapter;
    private RelativeLayout rvGridview;
    private RelativeLayout nodataView, reloadView;
    private TextView txtreLoad;
    /**
     * Message code posted after the recommendation list loads; the category grid uses the literal
     * 100 instead.
     */
    private final int OKLIST = 101;
    private LinearLayout.LayoutParams paramsLayoutGridView;
    private ScrollView scroll;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_convenience_hotline;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the UI handler after a success callback has refilled the matching list, so
        // adapters are built only from complete data. Only the OKLIST branch hides the loading
        // view, so the spinner started by getConvenienceType stays up until the recommendation
        // list arrives or a request fails.
        if (msg.what == 100) {
            gridConvenienceType.setAdapter(new ConvenienceTypeAdapter(this, listConvenienceType, "type"));
        } else if (msg.what == this.OKLIST) {
            hideLoadingView();
            // A fresh adapter is made on each load; it holds the same listConvenience instance,
            // with this activity as the call-icon listener.
            adapter = new ConvenienceRecommendAdapter(this, listConvenience, this);
            listConvenienceRecommend.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void gridHeight() {
        // Sizes the category grid area to the full window width and half that width in height,
        // e.g. a width of 1080 gives a 1080 x 540 area.
        paramsLayoutGridView = new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT, Constants.WINDOW_WIDHT / 2);
        rvGridview.setLayoutParams(paramsLayoutGridView);

    }


    private void init() {
        initNavigationBack(R.string.facilitate_people);
        gridConvenienceType = (MyGridView) findViewById(R.id.grid_convenience);
        listConvenienceRecommend = (ListViewForScrollView) findViewById(R.id.list_hot_recommend);
        rvGridview = (RelativeLayout) super.findViewById(R.id.rv_gridview);
        nodataView = (RelativeLayout) super.findViewById(R.id.view_no_data);
        reloadView = (RelativeLayout) super.findViewById(R.id.view_reload);

        scroll = (ScrollView) findViewById(R.id.scroll);
        scroll.smoothScrollTo(0, 0);


        // Both adapter views report to the same onItemClick, which tells them apart by parent id.
        gridConvenienceType.setOnItemClickListener(this);
        listConvenienceRecommend.setOnItemClickListener(this);

        txtreLoad = (TextView) super.findViewById(R.id.tv_reload);
        txtreLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        // Sizing runs before getData, so the grid area already has its height when the category
        // data arrives.
        gridHeight();

        getData();


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.list_hot_recommend) {
            Intent intent = new Intent(this, ConvenienceDetailActivity.class);
            // The row position indexes listConvenience directly, so that list must still match the
            // adapter's rows when the tap arrives.
            intent.putExtra("hotlinBusinessid", listConvenience.get(position).getHotlinBusinessid());
            intent.putExtra("name", listConvenience.get(position).getName());
            startActivity(intent);

        } else if (parent.getId() == R.id.grid_convenience) {
            // The eighth cell (position 7) opens the full category screen instead of one
            // category's list; every other position is looked up in listConvenienceType for its
            // hotline id and name.
            if (position == 7) {
                //查看其他的
                Intent intent = new Intent(this, AllConvenienceTypeActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ConveniencetListActivity.class);
                intent.putExtra("id", listConvenienceType.get(position).getHotlineid());
                intent.putExtra("name", listConvenienceType.get(position).getName());
                startActivity(intent);
            }
        }
    }

    /**
     * 取得便民热线分类
     */

    private void getConvenienceType() {
        showLoadingView();
        // The URL is the endpoint followed by paraRep of the DES-encoded JSON built from the
        // company id, app id and user id; the remaining arguments are fixed at "1" and two empty
        // strings.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.CONVENIENCE_TYPE + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.getConvenienceType(manager.getComid(), getString(R.string.app_id), manager.getUserId(), "1", "", ""))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The reply body is DES-decoded before JSON parsing; objectData, code and msg are
                // shared with the other request's callback and are overwritten by whichever reply
                // lands.
                String des = DESUtil.decode("YOUR_DES_KEY", response);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    // Only code "00" counts as success; any other code shows the server msg as a
                    // toast and leaves the current list untouched.
                    if (code.equals("00")) {
                        if (listConvenienceType == null) {
                            listConvenienceType = new ArrayList<>();
                        }
                        // The list is cleared and refilled in place rather than replaced, so any
                        // holder of the same instance sees the new entries.
                        listConvenienceType.clear();
                        arrayObjectData = objectData.getJSONArray("data");
                        List<ConvenienceTypeEntity> data = JSON.parseArray(arrayObjectData.toString(), ConvenienceTypeEntity.class);
                        listConvenienceType.addAll(data);
                        mUIHandler.sendEmptyMessage(100);
                    } else {
                        hideLoadingView();
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks code, msg or data, ends up
                    // here and shows the reload view so the user can retry.
                    e.printStackTrace();
                    hideLoadingView();
                    reloadView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors hide the spinner and show a toast through
                // VolleyErrorUtiles, but do not show the reload view.
                hideLoadingView();
                VolleyErrorUtiles.toastError(ConvenienceHotLineActivity.this, error);
            }
        });
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);
    }


    /**
     * 便民热线推荐列表
     */
    private void getListConvenienceRecommend() {
        // Same request pattern as getConvenienceType with one more fixed "1" argument; it does not
        // start the loading view itself and relies on the one getConvenienceType already showed.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.CONVENIENCE_List + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.getConvenienceList(manager.getComid(), getString(R.string.app_id), manager.getUserId(), "1", "1", "", ""))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String des = DESUtil.decode("YOUR_DES_KEY", response);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    if (code.equals("00")) {
                        if (listConvenience == null) {
                            listConvenience = new ArrayList<>();
                        }
                        listConvenience.clear();
                        arrayObjectData = objectData.getJSONArray("data");
                        List<ListConvenienceEntity> data = JSON.parseArray(arrayObjectData.toString(), ListConvenienceEntity.class);
                        listConvenience.addAll(data);
                        // handleMessage for OKLIST hides the loading view and attaches the
                        // recommendation adapter.
                        mUIHandler.sendEmptyMessage(OKLIST);


                    } else {
                        hideLoadingView();
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoadingView();
                    reloadView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                VolleyErrorUtiles.toastError(ConvenienceHotLineActivity.this, error);
            }
        });
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);
    }

    @Override
    public void clickCalConvenience(View v, int position) {
        //拨打

        String phone = listConvenience.get(position).getPhone() == null ? null : listConvenience.get(position).getPhone().toString();
        // TextUtils.isEmpty treats both null and "" as empty, so rows without a phone ignore the
        // tap; otherwise CallUtil receives the dialog title, message, button label and the number.
        if (!TextUtils.isEmpty(phone)) {
            CallUtil.callWithMsg(this, getString(R.string.dlg_call_manager_title), getString(R.string.dlg_call_conenience_msg), R.string.dlg_btn_call_manager_y, phone);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so Umeng pairs the page start
        // with its end.
        MobclickAgent.onPageStart(getString(R.string.facilitate_people));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.facilitate_people));
        MobclickAgent.onPause(this);
    }

    private void getData() {
        // With no connection neither request is sent; a toast asks the user to check the network,
        // and the reload view offers a retry through the tv_reload tap.
        if (NetSetting.isConn(this)) {
            reloadView.setVisibility(View.GONE);
            // Both requests go out at once and may finish in either order; each fills its own list
            // and posts its own message.
            getConvenienceType();
            getListConvenienceRecommend();
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
