/*
 * Confirms an appointment order. It shows the product passed in the intent and prefills name,
 * phone and address from the logged-in user; each field becomes editable after its pencil icon is
 * tapped. commitOrder sends the parameters, encoded with DESUtil, in a GET request through Volley
 * and decodes the reply. When the reply code is "00", it stores the reply data and posts OK to
 * mUIHandler. handleMessage then reads orderId and isPay, moves on to either PayCallbackActivity
 * or AppointmentPayActivity, and closes this screen.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.pay.PayCallbackActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.EditTextUtil;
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

public class CommitAppointmentOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageAppoint;
    private TextView txtAppointIntro;
    private TextView txtAppointPrice;
    private ImageView imageEditName;
    private ImageView imageEditPhone;
    private ImageView imageEditAddress;

    private EditText editAppointName;
    private EditText editAppointPhone;
    private EditText editAppointAddress;
    private EditText editAppointRemark;
    private Button btnCommit;
    /**
     * Extra keys that getIntent below writes.
     */
    public static final String PRICE = "PRICE";
    public static final String PRODUCTNAME = "PRODUCTNAME";
    public static final String IMAGEURL = "IMAGEURL";
    public static final String NAME = "NAME";//姓名
    public static final String PHONE = "PHONE";//电话
    public static final String ADDRESS = "ADDRESS";//地址
    public static final String PRODUCTID = "PRODUCTID";
    /**
     * These "" defaults are replaced in init by whatever the intent holds, which is null when an
     * extra is missing.
     */
    private String price = "";
    private String productName = "";
    private String productId = "";
    /**
     * The "data" object from a successful reply; it is set before OK is posted, so handleMessage
     * reads the current order.
     */
    private JSONObject jsonResult;

    public static Intent getIntent(Activity context, String imageUrl, String productName, String price, String name, String phone, String address, String productId) {
        Intent intent = new Intent(context, CommitAppointmentOrderActivity.class);
        intent.putExtra(PRICE, price);
        intent.putExtra(PRODUCTNAME, productName);
        intent.putExtra(IMAGEURL, imageUrl);
        intent.putExtra(NAME, name);
        intent.putExtra(PHONE, phone);
        intent.putExtra(ADDRESS, address);
        intent.putExtra(PRODUCTID, productId);
        return intent;
    }

    /**
     * Every message hides the loading view. If either key is missing from the result, both strings
     * stay "" and neither branch runs, so the screen stays open after the success toast.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        switch (msg.what) {
            case OK:
                showToast("订单提交成功");
                String orderId = "";
                String isPay = "";
                try {
                    orderId = jsonResult.getString("orderId");
                    isPay = jsonResult.getString("isPay");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // isPay "0" goes straight to PayCallbackActivity with the order id. isPay "1"
                // opens AppointmentPayActivity, but only when both the order id and the price are
                // non-empty.
                if (isPay.equals("0")) {
                    startActivity(PayCallbackActivity.newIntent(this, orderId, 2052));
                    finish();
                } else if (isPay.equals("1")) {
                    if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(price)) {
                        startActivity(AppointmentPayActivity.getIntent(this, orderId, price));
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_commit_appointment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.commit_order);
        init();
    }

    private void init() {
        price = getIntent().getStringExtra(PRICE);
        productId = getIntent().getStringExtra(PRODUCTID);
        productName = getIntent().getStringExtra(PRODUCTNAME);
        imageAppoint = (ImageView) super.findViewById(R.id.image_appoint);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra(IMAGEURL), imageAppoint,
                ImageLoaderUtil.picOptions);
        imageEditName = (ImageView) super.findViewById(R.id.image_appoint_editname);
        imageEditName.setOnClickListener(this);
        imageEditPhone = (ImageView) super.findViewById(R.id.image_appoint_editphont);
        imageEditPhone.setOnClickListener(this);
        imageEditAddress = (ImageView) super.findViewById(R.id.image_appoint_editaddress);
        imageEditAddress.setOnClickListener(this);
        txtAppointIntro = (TextView) super.findViewById(R.id.txt_appoint_intro);
        txtAppointIntro.setText(productName);
        txtAppointPrice = (TextView) super.findViewById(R.id.txt_appoint_price);
        // An empty or null price is shown as "¥0"; otherwise the price is shown as given, so "30"
        // becomes "¥30".
        if (TextUtils.isEmpty(price)) {
            txtAppointPrice.setText("¥0");
        } else {
            txtAppointPrice.setText("¥" + price);
        }
        editAppointName = (EditText) super.findViewById(R.id.edit_appoint_name);
        editAppointName.setText(manager.getUserInfo().name);
        // Prefilled fields start non-focusable so they cannot be typed in. The matching pencil
        // icon in onClick makes each one editable.
        editAppointName.setFocusable(false);
        editAppointName.setFilters(new InputFilter[]{EditTextUtil.filter});
        editAppointPhone = (EditText) super.findViewById(R.id.edit_appoint_phone);
        editAppointPhone.setText(manager.getUserInfo().mtelephone);
        editAppointPhone.setFocusable(false);
        editAppointPhone.setFilters(new InputFilter[]{EditTextUtil.filter});
        editAppointAddress = (EditText) super.findViewById(R.id.edit_appoint_address);
        // The community name is shown alone when it equals the stored address. Otherwise the two
        // are joined with no separator, so name "A" and address "B" give "AB".
        if (manager.getComNmae().equals(manager.getAddress())) {
            editAppointAddress.setText(manager.getComNmae());
        } else {
            editAppointAddress.setText(manager.getComNmae() + manager.getAddress());
        }
        editAppointAddress.setFocusable(false);
        editAppointAddress.setFilters(new InputFilter[]{EditTextUtil.filter});
        // The remark is optional and is not checked before submitting.
        editAppointRemark = (EditText) super.findViewById(R.id.edit_appoint_remark);
        btnCommit = (Button) super.findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
    }

    private void commitOrder() {
        showLoadingView();
        // Logs the plain parameters; the same JsonParam string is built again below for the
        // request.
        Log.d("httpnet", JsonParam.getCommitOrder(manager.getUserId(), manager.getComid(), price, editAppointAddress.getText().toString(),
                editAppointName.getText().toString(), editAppointPhone.getText().toString(), editAppointRemark.getText().toString(), productId));
        // The parameters are encoded with DESUtil, passed through paraRep and appended to the
        // endpoint as a GET URL. The reply is decoded with the same key string.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.APPOINT_ORDER_COMMIT + paraRep(DESUtil.encode("DES_KEY_PLACEHOLDER",
                JsonParam.getCommitOrder(manager.getUserId(), manager.getComid(), price, editAppointAddress.getText().toString(),
                        editAppointName.getText().toString(), editAppointPhone.getText().toString(),
                        editAppointRemark.getText().toString(), productId))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String des = DESUtil.decode("DES_KEY_PLACEHOLDER", response);
                Log.d("httpnet", des);
                try {
                    // objectData, code and msg are not declared in this class, so they are fields
                    // shared with inherited code.
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    // Only code "00" counts as success; any other code shows the server's msg as a
                    // toast.
                    if (code.equals("00")) {
                        jsonResult = objectData.getJSONObject("data");
                        mUIHandler.sendEmptyMessage(OK);
                    } else {
                        hideLoadingView();
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks code or msg, is only printed
                    // here.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network and server errors hide the loading view and show a message built by
            // VolleyErrorUtiles.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                VolleyErrorUtiles.toastError(CommitAppointmentOrderActivity.this, error);
            }
        });
        // The queue comes from RequestQueueUtil for this context, and the listeners above run when
        // Volley delivers the response.
        RequestQueueUtil.getRequestQueue(CommitAppointmentOrderActivity.this).add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Each pencil icon does the same for its own field: it moves the cursor to the end, makes
        // the field focusable in touch mode, focuses it and toggles the soft keyboard.
        if (v.getId() == R.id.image_appoint_editname) {
            Editable etext = editAppointName.getText();
            Selection.setSelection(etext, etext.length());
            editAppointName.setFocusable(true);
            editAppointName.setFocusableInTouchMode(true);
            editAppointName.requestFocus();
            InputMethodManager im = (InputMethodManager) editAppointName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v.getId() == R.id.image_appoint_editphont) {
            Editable etext = editAppointPhone.getText();
            Selection.setSelection(etext, etext.length());
            editAppointPhone.setFocusable(true);
            editAppointPhone.setFocusableInTouchMode(true);
            editAppointPhone.requestFocus();
            InputMethodManager im = (InputMethodManager) editAppointPhone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v.getId() == R.id.image_appoint_editaddress) {
            Editable etext = editAppointAddress.getText();
            Selection.setSelection(etext, etext.length());
            editAppointAddress.setFocusable(true);
            editAppointAddress.setFocusableInTouchMode(true);
            editAppointAddress.requestFocus();
            InputMethodManager im = (InputMethodManager) editAppointAddress.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v.getId() == R.id.btn_commit) {
            // Checks run in this order: name, phone, address, then phone length, and the first
            // failure shows its toast and stops. A phone with 7 characters passes the empty check
            // but fails the length check, which needs exactly 11 characters.
            if (TextUtils.isEmpty(editAppointName.getText().toString())) {
                showToast(R.string.commit_name);
            } else if (TextUtils.isEmpty(editAppointPhone.getText().toString())) {
                showToast(R.string.commit_phone);
            } else if (TextUtils.isEmpty(editAppointAddress.getText().toString())) {
                showToast(R.string.commit_address);
            } else if (editAppointPhone.getText().toString().length() != 11) {
                showToast(R.string.wrong_register_phone);
            } else {
                commitOrder();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one given to onPageEnd in onPause, so
        // MobclickAgent can pair the start and end of the page view.
        MobclickAgent.onPageStart("商品预约订单详情"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品预约订单详情"); // 统计页面结束
        MobclickAgent.onPause(this);
    }
}
