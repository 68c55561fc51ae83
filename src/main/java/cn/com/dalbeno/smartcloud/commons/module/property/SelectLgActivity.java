/*
 * Lists the SelectLg entries for the comId it is started with, then hands the chosen entry's
 * houseNo to SelectHouseNumberActivity. It reads comId, cityName, comName and cityId from the
 * starting intent. init then finds the list and sends a DES-encoded GET to ApiConst.SELE_LG with
 * comId and an empty houseNo. The decoded data array is appended to lgList, and a success code
 * sends message 100 so handleMessage binds the adapter.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.SelectLg;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *********************************
 * <p/>
 * 功能描述: (楼-单元)选择
 * *********************************
 */
public class SelectLgActivity extends BaseActivity {
    private ListView listSelectlg;
    private List<SelectLg> lgList;
    private SelectLgAdapter selectLgAdapter;
    /**
     * Filled from the starting intent by getComId and passed on unchanged to the next screen.
     */
    private String comId, cityName, comName,cityId;

    @Override
    public void handleMessage(Message msg) {
        // 100 is what the response listener sends after appending to lgList.
        if (msg.what == 100) {
            hideLoadingView();
            selectLgAdapter = new SelectLgAdapter(this, lgList);
            listSelectlg.setAdapter(selectLgAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.house_selectlg);
        // getComId must come before init, because init immediately sends the request that uses
        // comId.
        getComId();
        init();
        listSelectlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // Forwards all four carried values plus the tapped
                                                    // row's houseNo; position indexes lgList because the
                                                    // adapter wraps that same list.
                                                    Intent intent = new Intent(SelectLgActivity.this, SelectHouseNumberActivity.class);
                                                    intent.putExtra("cityId",cityId);
                                                    intent.putExtra("comId", comId);
                                                    intent.putExtra("houseNo", lgList.get(position).getHouseNo());
                                                    intent.putExtra("cityName", cityName);
                                                    intent.putExtra("comName", comName);
                                                    startActivity(intent);
                                                }
                                            }

        );
    }

    private void init() {
        listSelectlg = (ListView) super.findViewById(R.id.list_selecthousenumber);
        // The request leaves here, so lgList stays null until a success response arrives and the
        // adapter is set.
        getLg();
    }

    private void getComId() {
        Intent intent = getIntent();
        comId = intent.getStringExtra("comId");
        cityName = intent.getStringExtra("cityName");
        comName = intent.getStringExtra("comName");
        cityId = intent.getStringExtra("cityId");
    }

    private void getLg() {
        showLoadingView();
        // The houseNo slot is an empty string here; SelectHouseNumberActivity calls the same
        // endpoint with the chosen row's houseNo in that slot.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.SELE_LG + (paraRep(DESUtil.encode("DES_KEY_PLACEHOLDER", JsonParam.selectLg(comId, "","1", "-1")))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Decoded with the same key used for the request parameters.
                        String des = DESUtil.decode("DES_KEY_PLACEHOLDER", response);
                        try {
                            // A reply that is not valid JSON, or that lacks code, msg or data,
                            // raises JSONException and only hides the loading view.
                            objectData = new JSONObject(des);
                            // 这里的 code 和 msg 是一次请求结果的状态码和描述
                            code = objectData.get("code").toString();
                            msg = objectData.get("msg").toString();
                            //判断返回是否成功,做出相应处理
                            if (code.equals("00")) {
                                // Reached only for code "00"; any other code shows the server's
                                // msg instead.
                                arrayObjectData = objectData.getJSONArray("data");
                                List<SelectLg> lg = JSON.parseArray(arrayObjectData.toString(), SelectLg.class);
                                // Created lazily and appended to, so each successful response adds
                                // its entries to what is already there.
                                if (lgList == null) {
                                    lgList = new ArrayList<SelectLg>();
                                }
                                lgList.addAll(lg);
                                mUIHandler.sendEmptyMessage(100);
                            } else {
                                showToast(msg);
                                //失败了，要去掉进度框
                                hideLoadingView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //失败了，要去掉进度框
                            hideLoadingView();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures land here and toast through VolleyErrorUtiles without
                // any parsing.
                VolleyErrorUtiles.toastError(SelectLgActivity.this, error);
                hideLoadingView();
                //失败了，要去掉进度框
            }
        });

        RequestQueueUtil.getRequestQueue(this).add(stringRequest);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_selectlg;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking and session timing begin here and are closed in onPause under the same
        // page name.
        MobclickAgent.onPageStart(getString(R.string.house_selectlg)); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.house_selectlg));
        MobclickAgent.onPause(this);
    }
}
