/*
 * Runs a two-step password reset: the user first proves ownership of a phone number with an SMS
 * code, then submits a new password. The field next holds the current step and decides what the
 * single btnEnterModify click does; only a successful tiJiaoVerify response moves it from "1" to
 * "2". Each of the three server calls builds a GET URL from a DES-encoded JsonParam payload, sends
 * it through Volley, DES-decodes the reply and treats a "code" of "00" as success. TextWatchers
 * keep the buttons' clickability in step with the fields, and TimeCount blocks a new code request
 * for about 60 seconds after one is sent.
 */
package cn.com.dalbeno.smartcloud.commons.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGetCode;
    private Button btnEnterModify;
    private EditText editCode, editPhone;
    private EditText editPwd, editPwdAg;
    private ImageView imageDeleteCode, imageDeletePhone, imageDeletePwd, imageDeletePwdAg;
    private TimeCount time;
    /**
     * Recreated on each successful code request; it drives the countdown text on btnGetCode.
     */
    private TextView txtCodeTitle, txtPwdTitle;
    private LinearLayout layoutVerify, layoutReset;
    private TextView codeTip;
    /**
     * Step marker: "1" means verify phone and code, "2" means set the new password. Nothing in
     * this class sets it back to "1", so a second verification needs a new activity.
     */
    private String next = "1";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_reset_pwd;
    }

    /**
     * Left empty because every result in this screen comes back through Volley listeners, not
     * through the base class's message path.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Carries no extras; the phone number is typed in on this screen.
     */
    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Binds every view and listener; it must run before any click, so onCreate calls it right
     * after super.onCreate.
     */
    private void init() {
        initNavigationBack(R.string.reset_pwd);
        editPhone = (EditText) super.findViewById(R.id.edt_verify_phone);
        editCode = (EditText) super.findViewById(R.id.edt_verify_code);

        codeTip = (TextView) findViewById(R.id.edt_fast_code_tip);
        // Called only after both editCode and codeTip are bound, because it touches both. It hides
        // the code field behind the tip until a code has been sent.
        showEditCode(false);
        codeTip.setOnClickListener(this);
        editPwd = (EditText) super.findViewById(R.id.edt_setpwd);
        editPwdAg = (EditText) super.findViewById(R.id.edt_confirmpwd);

        txtCodeTitle = (TextView) super.findViewById(R.id.tv_verify_title);
        txtPwdTitle = (TextView) super.findViewById(R.id.tv_setpwd_title);
        layoutVerify = (LinearLayout) super.findViewById(R.id.lay_verify);
        layoutReset = (LinearLayout) super.findViewById(R.id.lay_reset);

        btnGetCode = (Button) super.findViewById(R.id.btn_get_verify);
        btnGetCode.setOnClickListener(this);
        btnEnterModify = (Button) super.findViewById(R.id.btn_resetpwd);
        btnEnterModify.setOnClickListener(this);
        // Submit starts unclickable and is turned on only by the watchers below.
        btnEnterModify.setClickable(false);

        imageDeletePhone = (ImageView) super.findViewById(R.id.img_verify_phone_clear);
        imageDeletePhone.setOnClickListener(this);
        imageDeleteCode = (ImageView) super.findViewById(R.id.img_verify_code_clear);
        imageDeleteCode.setOnClickListener(this);
        imageDeletePwd = (ImageView) super.findViewById(R.id.img_resetpwd_clear);
        imageDeletePwd.setOnClickListener(this);
        imageDeletePwdAg = (ImageView) super.findViewById(R.id.img_confirm_resetpwd_clear);
        imageDeletePwdAg.setOnClickListener(this);

        //手机号输入监听，控制按钮可用状态
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty phone disables both buttons whatever the code holds. Example: phone
                // "13800138000" with an empty code makes get-code clickable and leaves submit
                // greyed.
                if (editPhone.getText().toString().equals("")) {
                    btnGetCode.setClickable(false);
                    btnGetCode.setBackgroundResource(R.drawable.shape_btn_pressed);
                    btnEnterModify.setClickable(false);
                    btnEnterModify.setBackgroundResource(R.drawable.shape_btn_pressed);
                } else {
                    btnGetCode.setClickable(true);
                    btnGetCode.setBackgroundResource(R.drawable.sel_btn_blue);
                    if (editCode.getText().toString().equals("")) {
                        btnEnterModify.setClickable(false);
                        btnEnterModify.setBackgroundResource(R.drawable.shape_btn_pressed);
                    } else {
                        btnEnterModify.setClickable(true);
                        btnEnterModify.setBackgroundResource(R.drawable.sel_btn_blue);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Submit is enabled only when both the code and the phone are non-empty, mirroring
                // the phone watcher so either edit order gives the same state.
                if (editCode.getText().toString().equals("")) {
                    btnEnterModify.setClickable(false);
                    btnEnterModify.setBackgroundResource(R.drawable.shape_btn_pressed);
                } else if (editPhone.getText().toString().equals("")) {
                    btnEnterModify.setClickable(false);
                    btnEnterModify.setBackgroundResource(R.drawable.shape_btn_pressed);
                } else {
                    btnEnterModify.setClickable(true);
                    btnEnterModify.setBackgroundResource(R.drawable.sel_btn_blue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        editPwdAg.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher enables submit as soon as the confirm field is non-empty, without
                // looking at the first password; the step-2 checks in onClick catch a mismatch or
                // a bad length.
                if (editPwdAg.getText().toString().equals("")) {
                    btnEnterModify.setClickable(false);
                    btnEnterModify.setBackgroundResource(R.drawable.shape_btn_pressed);
                } else {
                    btnEnterModify.setClickable(true);
                    btnEnterModify.setBackgroundResource(R.drawable.sel_btn_blue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Exactly one of editCode and codeTip is visible at any time.
     */
    private void showEditCode(boolean show) {
        if (show) {
            editCode.setVisibility(View.VISIBLE);
            codeTip.setVisibility(View.GONE);
        } else {
            editCode.setVisibility(View.GONE);
            codeTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_resetpwd) {
            // Step-1 checks run in order: empty fields, phone length 11, code length 6. Example: a
            // 10-digit phone with a valid 6-digit code shows wrong_register_phone and sends
            // nothing.
            if (next.equals("1")) {
                if (editPhone.getText().toString().equals("") || editCode.getText().toString().equals("")) {
                    showToast(R.string.no_noll_content);
                } else if (editPhone.getText().toString().length() != 11) {
                    showToast(R.string.wrong_register_phone);
                } else if (editCode.getText().toString().length() != 6) {
                    showToast(R.string.wrong_register_verity);
                } else {
                    //提交验证码
                    showLoadingView();
                    tiJiaoVerify(editPhone.getText().toString(), editCode.getText().toString());
                }

            } else if (next.equals("2")) {
                // The length range is 6 to 12 inclusive, checked before equality. Example: "abc12"
                // (5 chars) shows wrong_register_pwd even if the confirm field matches.
                if (editPwd.getText().toString().length() < 6 || editPwd.getText().toString().length() > 12) {
                    showToast(R.string.wrong_register_pwd);
                } else if (!editPwd.getText().toString().equals(editPwdAg.getText().toString())) {
                    showToast(R.string.same_register_pwd);
                } else {
                    showLoadingView();
                    // The phone is read from editPhone, whose text survives after layoutVerify is
                    // hidden in step 2.
                    resetPwd(editPhone.getText().toString(), editPwd.getText().toString());
                }
            }
        } else if (id == R.id.btn_get_verify) {
            if (editPhone.getText().toString().equals("")) {
                showToast(R.string.no_register_phone);
            } else if (editPhone.getText().toString().length() != 11) {
                showToast("请输入正确手机号");
            } else {
                showLoadingView();
                // Passes type "1" and the app_code string resource along with the phone to
                // JsonParam.getVerify.
                getVerify(editPhone.getText().toString(), "1", getString(R.string.app_code));//验证
            }
        } else if (id == R.id.img_verify_phone_clear) {
            editPhone.setText("");
        } else if (id == R.id.img_verify_code_clear) {
            editCode.setText("");
        } else if (id == R.id.img_resetpwd_clear) {
            editPwd.setText("");
        } else if (id == R.id.img_confirm_resetpwd_clear) {
            editPwdAg.setText("");
        } else if (id == R.id.edt_fast_code_tip) {
            // setVisibility does not change isEnabled, so this hint shows whenever editCode is
            // enabled, including while it is hidden.
            if (editCode.isEnabled()) {
                showToast("获取验证码后方可填写");
            }
        }
    }

    /*****
     * 获取验证码
     */
    private void getVerify(String telephone, String type, String sitecode) {
        // Loading is shown again here, so the view stays up until one of the listener branches
        // below hides it.
        showLoadingView();
        que();
        // The encoded payload is appended to the URL by paraRep and sent as a GET, so the request
        // has no body.
        StringRequest stringRequest = new StringRequest(Method.GET,
                ApiConst.GET_VERIFY + paraRep(DESUtil.encode("YOUR_DES_KEY",
                        JsonParam.getVerify(telephone, type, sitecode))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //将数据转成JSONObject格式
                        String des = DESUtil.decode("YOUR_DES_KEY", response);
                        Log.d("NetHttp", des);
                        try {
                            // objectData, code and msg are inherited fields, so each response
                            // overwrites the values left by the previous call.
                            objectData = new JSONObject(des);
                            code = objectData.get("code").toString();
                            msg = objectData.get("msg").toString();

                            // On "00" the code field replaces the tip and the get-code button is
                            // greyed and locked; any other code shows the server's msg.
                            if (code.equals("00")) {
                                hideLoadingView();
                                showEditCode(true);
                                //开启成功按钮倒计时
                                time = new TimeCount(60000, 1000);
                                time.start();
                                btnGetCode.setClickable(false);
                                btnGetCode.setBackgroundColor(getResources().getColor(R.color.gray_hint));
                            } else {
                                showToast(msg);
                                hideLoadingView();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoadingView();
                            showToast("数据解析失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures go through VolleyErrorUtiles; every branch of every
                // listener hides the loading view so it is never left up.
                VolleyErrorUtiles.toastError(ResetPwdActivity.this, error);
                hideLoadingView();
            }
        });
        queue.add(stringRequest);
    }

    /*****
     * 提交验证码
     */
    private void tiJiaoVerify(String telephone, String validateCode) {
        showLoadingView();
        que();
        Log.d("NetHttp", ApiConst.TIJIAO_VERIFY);
        StringRequest stringRequest = new StringRequest(Method.GET,
                ApiConst.TIJIAO_VERIFY + paraRep(DESUtil.encode("YOUR_DES_KEY",
                        JsonParam.tijiaoVerify(telephone, validateCode))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //将数据转成JSONObject格式
                        String des = DESUtil.decode("YOUR_DES_KEY", response);
                        try {
                            objectData = new JSONObject(des);
                            code = objectData.get("code").toString();
                            msg = objectData.get("msg").toString();

                            if (code.equals("00")) {
                                hideLoadingView();
                                // Moving to "2" here is what makes the next click of
                                // btnEnterModify run the password checks instead of resubmitting
                                // the code.
                                next = "2";
                                layoutVerify.setVisibility(View.GONE);
                                layoutReset.setVisibility(View.VISIBLE);
                                txtCodeTitle.setTextColor(getResources().getColor(R.color.text));
                                txtPwdTitle.setTextColor(getResources().getColor(R.color.text));
                                btnEnterModify.setText(R.string.reset_tijao);
                                // Submit is locked again and stays locked until the
                                // confirm-password watcher sees text.
                                btnEnterModify.setClickable(false);
                                btnEnterModify.setBackgroundResource(R.drawable.shape_btn_pressed);
                            } else {
                                showToast(msg);
                                hideLoadingView();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoadingView();
                            showToast("数据解析失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorUtiles.toastError(ResetPwdActivity.this, error);
                hideLoadingView();
            }
        });
        queue.add(stringRequest);
    }

    /******
     * 重置密码
     */
    private void resetPwd(String phone, String password) {
        showLoadingView();
        que();
        StringRequest stringRequest = new StringRequest(Method.GET,
                ApiConst.RESET_PASSWORD + paraRep(DESUtil.encode("YOUR_DES_KEY",
                        JsonParam.resetPassword(phone, MD5Util.encode(password)))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String des = DESUtil.decode("YOUR_DES_KEY", response);
                        try {
                            objectData = new JSONObject(des);
                            code = objectData.get("code").toString();
                            msg = objectData.get("msg").toString();

                            if (code.equals("00")) {
                                hideLoadingView();
                                showToast("重置成功");
                                // Success closes the screen without setting a result, so the
                                // caller only sees a normal return.
                                ResetPwdActivity.this.finish();
                            } else {
                                showToast(msg);
                                hideLoadingView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoadingView();
                            showToast("数据解析失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorUtiles.toastError(ResetPwdActivity.this, error);
                hideLoadingView();
            }
        });
        queue.add(stringRequest);
    }


    /**************************************
     * 获取验证码倒计时类
     ****************************************/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the blue background and the re-get-code label, then reopens the button for
            // another request.
            ResetPwdActivity.this.btnGetCode.setBackgroundColor(getResources().getColor(R.color.blue_text));
            ResetPwdActivity.this.btnGetCode.setText(R.string.re_get_code);
            ResetPwdActivity.this.btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is forced off on every tick, which also overrides the phone watcher
            // turning it on mid-countdown.
            ResetPwdActivity.this.btnGetCode.setClickable(false);
            // Integer division truncates toward zero. Example: 45300 ms left shows "45".
            ResetPwdActivity.this.btnGetCode.setText((millisUntilFinished / 1000) + "");
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Page name comes from the same string resource as the title, so onPageStart and onPageEnd
        // in onPause stay paired.
        MobclickAgent.onPageStart(getString(R.string.reset_pwd)); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.reset_pwd));
        MobclickAgent.onPause(this);
    }
}
