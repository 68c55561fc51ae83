/*
 * Shows details of one convenience service: the name and id come from the launching intent, and
 * the other fields come from an encoded GET request. convenienceDetail encodes the parameters with
 * DESUtil under DES_KEY and appends them to the URL through paraRep. It decodes the response body
 * into objectData, checks that code is "00" and posts message 100. handleMessage then reads
 * picture, address, phone and content from objectData and fills the views. The phone stored there
 * is what onOption calls after a confirmation dialog.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便利管家详情页面
 */
public class ConvenienceDetailActivity extends BaseActivity {

    /**
     * The same key encodes the request and decodes the response, so both sides must use one value.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";

    private ImageView imageDetail;

    private TextView txtDetailName;

    private TextView txtDetialContent;

    private TextView txtDetailtel;

    private TextView txtDetialAddress;

    private String name;

    private String picture;

    private String address;

    private String phone;

    private String content;

    private String hotlinBusinessid;

    private LinearLayout.LayoutParams layoutImage;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_conveniencedetail;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Sent only after the code is "00". optString returns an empty string for missing
            // keys, so absent fields show as blank text.
            case 100:
                hideLoadingView();
                picture = objectData.optString("picture");
                address = objectData.optString("address");
                phone = objectData.optString("phone");
                content = objectData.optString("content");
                ImageLoader.getInstance().displayImage(picture, imageDetail, ImageLoaderUtil.picOptions);
                txtDetailName.setText(name);
                txtDetialContent.setText(content);
                // Phone and address are shown with fixed labels in front.
                txtDetailtel.setText("联系电话：" + phone);
                txtDetialAddress.setText("详细地址：" + address);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void ImageHeight() {
        // The image is as wide as the window and half as tall: a 1080-wide window gives 1080 by
        // 540.
        layoutImage = new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT, Constants.WINDOW_WIDHT / 2);
        imageDetail.setLayoutParams(layoutImage);
    }

    private void init() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        hotlinBusinessid = intent.getStringExtra("hotlinBusinessid");
        // The title and call icon are set only when a name was passed.
        if (!TextUtils.isEmpty(name)) {
            initNavigationBackOptionImg(name, R.drawable.r_tel_ico);
        }

        imageDetail = (ImageView) super.findViewById(R.id.image_detail);

        // Must run after imageDetail is assigned, since it sets that view's layout params.
        ImageHeight();

        txtDetailName = (TextView) super.findViewById(R.id.txt_detail_name);
        txtDetialContent = (TextView) super.findViewById(R.id.txt_detail_content);
        txtDetailtel = (TextView) super.findViewById(R.id.txt_detail_tel);
        txtDetialAddress = (TextView) super.findViewById(R.id.txt_detail_address);

        // Without an id no request is made, the views stay empty, and phone stays null, so
        // onOption does nothing.
        if (!TextUtils.isEmpty(hotlinBusinessid)) {
            convenienceDetail();
        }

    }

    private void convenienceDetail() {
        showLoadingView();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.CONVENIENCE_DETAIL
                + paraRep(DESUtil.encode(DES_KEY, JsonParam.getConvenienceDtail(manager.getComid(), getString(R.string.app_id),
                manager.getUserId(), hotlinBusinessid))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If decoding or parsing fails, or "code" or "msg" is missing (get throws), the
                // catch hides the loading view.
                String des = DESUtil.decode(DES_KEY, response);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    // On success handleMessage hides the loading view. Other codes only hide it
                    // and show no message.
                    if (code.equals("00")) {
                        mUIHandler.sendEmptyMessage(100);
                    } else {
                        hideLoadingView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoadingView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                // Network and server errors are reported as toasts by VolleyErrorUtiles.
                VolleyErrorUtiles.toastError(ConvenienceDetailActivity.this, error);
            }
        });
        // The request runs on the queue from RequestQueueUtil, and its callbacks lead to
        // mUIHandler.
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);
    }

    public void onOption(View v) {
        // Does nothing until a successful response has filled phone with a non-empty value.
        if (!TextUtils.isEmpty(phone)) {
            CallUtil.callWithMsg(this, getString(R.string.dlg_call_manager_title),
                    getString(R.string.dlg_call_conenience_msg), R.string.dlg_btn_call_manager_y, phone);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The intent's name is used as the page name, so pages are tracked per service entry.
        MobclickAgent.onPageStart(name);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(name);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
