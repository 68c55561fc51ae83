/*
 * Shows the user's points balance, a grid of products that can be exchanged for points, and links
 * to the exchange list, the points history and the rules page. The balance is read from
 * manager.getIntegral(). The product grid is fetched with a Volley StringRequest whose query and
 * reply are DES-coded, and the rules URL is asked of IntegralMediator. Both replies reach
 * handleMessage on mUIHandler. Both network calls start only when NetSetting.isConn reports a
 * connection; offline, the grid stays empty and the rules link does nothing.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ProductListEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralRule;
import cn.com.dalbeno.smartcloud.commons.mediator.IntegralMediator;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.IntegralExchangeActivity;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ProductDetailNewActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.MyGridView;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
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
 * 我的积分
 */
public class MyPointsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which newIntent(context, points) stores the points string.
     */
    public static String POINTS = "points";
    private TextView txtpoint, txtSelectMore, txtBanlanceDetail, txtPointsRule;
    private MyGridView gridExchangeProduct;
    private ApointExchangeAdapter exchageProductAdapter;
    private List<ProductListEntity> listExchangeProduct;
    /**
     * The what value the exchange response posts to mUIHandler once listExchangeProduct is filled;
     * handleMessage builds the grid on it.
     */
    private int OK_EXCHANGE_PRODUCT = 110;

    private IntegralMediator integralMediator;
    private String points = "";
    private String ruleUrl = "";



    public static Intent newIntent(Activity context,String points) {
        Intent intent = new Intent(context, MyPointsActivity.class);
        intent.putExtra(POINTS,points);
        return intent;
    }
    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context, MyPointsActivity.class);
        return intent;
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_points;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message ends the loading view shown by getExchange.
        hideLoadingView();
        if (msg.what == OK_EXCHANGE_PRODUCT) {
            // The adapter is built only after the list has been filled by the response listener,
            // so grid positions match listExchangeProduct indexes.
            exchageProductAdapter = new ApointExchangeAdapter(MyPointsActivity.this, listExchangeProduct);
            gridExchangeProduct.setAdapter(exchageProductAdapter);
            gridExchangeProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The tapped position indexes listExchangeProduct directly; the detail screen
                    // gets the product id, 2 and null.
                    startActivity(ProductDetailNewActivity.newIntent(MyPointsActivity.this,
                            listExchangeProduct.get(position).getProductId(),2,null));

                }
            });

        } else if(msg.what == IntegralMediator.MSG_INTEGRAL_RULE && msg.obj instanceof RespIntegralRule){
            RespIntegralRule rule = (RespIntegralRule) msg.obj;
            // Stored for onClick, which opens the rules page only once this is non-empty.
            ruleUrl = rule.url;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(getString(R.string.my_integral));
        initView();
    }

    private void initView() {
        txtpoint = (TextView) super.findViewById(R.id.txt_point);
        txtpoint.setText(StringUtil.subInt(manager.getIntegral()));

        txtSelectMore = (TextView) super.findViewById(R.id.txt_select_more);
        txtSelectMore.setOnClickListener(this);
        txtBanlanceDetail = (TextView) super.findViewById(R.id.txt_banlance_detail);
        txtBanlanceDetail.setOnClickListener(this);
        txtPointsRule = (TextView) super.findViewById(R.id.txt_points_rule);
        txtPointsRule.setOnClickListener(this);

        gridExchangeProduct = (MyGridView) super.findViewById(R.id.grid_exchange_product);

        // Created with mUIHandler so its rule reply lands in handleMessage.
        integralMediator = new IntegralMediator(this,mUIHandler);
        if(NetSetting.isConn(this)){
            getExchange();
            String appcode = getString(R.string.app_code);
            integralMediator.getIntegralRule(appcode);
        }
    }

    private void getExchange() {
        showLoadingView();
        // The parameters are turned into JSON by JsonParam, DES-encoded, passed through paraRep
        // and appended to the GET_EXCHANGE address.
        String url = ApiConst.GET_EXCHANGE + paraRep(DESUtil.encode("DES_KEY_PLACEHOLDER",
                JsonParam.getExchage(manager.getComid(),"","1","1","12","")));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is DES-decoded before parsing as JSON with code, msg and data fields.
                String des = DESUtil.decode("DES_KEY_PLACEHOLDER", response);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    // Only code "00" fills the list. Any other code, or a parse failure, just
                    // hides the loading view, leaving the grid as it was.
                    if (code.equals("00")) {
                        if (listExchangeProduct == null) {
                            listExchangeProduct = new ArrayList<ProductListEntity>();
                        }
                        // The list is cleared before adding, so a repeated fetch replaces the
                        // products rather than duplicating them.
                        listExchangeProduct.clear();
                        arrayObjectData = objectData.getJSONArray("data");
                        List<ProductListEntity> data = JSON.parseArray(arrayObjectData.toString(), ProductListEntity.class);
                        listExchangeProduct.addAll(data);
                        mUIHandler.sendEmptyMessage(OK_EXCHANGE_PRODUCT);
                    } else {
                        hideLoadingView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoadingView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                VolleyErrorUtiles.toastError(MyPointsActivity.this, error);
            }
        });
        // One attempt with a 100000 ms timeout: zero retries, backoff multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.txt_select_more){
            // 跳转到积分兑换
            startActivity(IntegralExchangeActivity.newIntent(this));
        }else if(id == R.id.txt_banlance_detail){
            // 跳转到积分明细表
            startActivity(IntegralActivity.newIntent(this));
        }else if(id == R.id.txt_points_rule){
            // 跳转到积分规则
            if(!TextUtils.isEmpty(ruleUrl)){
                startActivity(WebViewActivity.newIntent(this,getString(R.string.integral_rule),ruleUrl));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same title string, so each onResume and onPause pair marks
        // one visit for MobclickAgent.
        MobclickAgent.onPageStart(getString(R.string.my_integral)); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.my_integral));
        // Closes the page and session timing opened in onResume.
        MobclickAgent.onPause(this);
    }

}
