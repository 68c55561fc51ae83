/*
 * Runs a three-step phone registration: request a verification code, submit that code, then set a
 * password. The string field next ("1", "2" or "3") records the current step and decides what the
 * single main button does in onClick. Each step checks its input locally, then sends a Volley GET
 * whose JSON parameters are DES-encoded, passed through paraRep and appended to an ApiConst URL. A
 * decoded reply whose "code" is "00" advances the step and swaps the visible layouts. After a
 * successful register call the activity logs in through UserMediator, whose result comes back to
 * handleMessage through mUIHandler.
 */
package cn.com.dalbeno.smartcloud.commons.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen hosts all three steps as sibling layouts; only the layout for the current step is
 * shown, and the main button's label and action change with it.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in init with mUIHandler, so its login results arrive in handleMessage.
     */
    private UserMediator userMediator;
    private EditText editPhone, editVerity, editPwd, editPwdAg;
    private Button btnRegister, btnVerity;
    /**
     * Created anew on each successful code request; it locks the code button for 60 seconds.
     */
    private TimeCount time;
    private Activity context = this;
    private ImageView imagePhoneClear, imageCodeClear, imagePwdClear, imagePwdAgClear;
    /**
     * next starts at "1" and is moved to "2" and then "3" only by successful server replies. comid
     * is filled from R.string.def_comid in init and later passed to login.
     */
    private String next = "1", comid = "";
    private TextView txtPhone, txtReset, txtVerify, txtDeclare;
    private LinearLayout layoutPhone, layoutVerify, layoutReset, layoutDeclare;
    private CheckBox checkDeclare;
    /**
     * Holds the login result after a successful login; the same object is posted on EventBus.
     */
    private RespUserLogin response;
    private EditText mInvitationCodeEt;
    private ImageView mImgInviteCodeClear;

    /**
     * Finishes the activity passed in before returning, so the caller must start the returned
     * intent itself, and its own screen is already closing.
     */
    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.finish();
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void handleMessage(Message msg) {
        // The register success path leaves the loading view up while login runs, so it is hidden
        // here for both outcomes.
        hideLoadingView();
        switch (msg.what) {
            case UserMediator.MSG_USER_LOGIN:
                // The instanceof check means a success message without a RespUserLogin payload is
                // ignored and leaves the screen open.
                if (msg.obj instanceof RespUserLogin) {
                    showToast(R.string.login_success);
                    response = (RespUserLogin) msg.obj;
                    EventBus.getDefault().post(response);
                    // RESULT_OK lets an activity that started this one for a result know that the
                    // user is now registered and logged in.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case UserMediator.MSG_USER_LOGIN_E:
                // The error case expects msg.obj to hold a displayable message.
                showToast(msg.obj.toString());
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after super.onCreate, which must already have set the content view for the
        // findViewById lookups to find anything.
        init();

    }

    /**
     * 初始化资源
     */
    private void init() {
        initNavigationBack(R.string.register);

        // The comid value is stored on manager here and reused as the login argument after
        // registration succeeds.
        comid = getString(R.string.def_comid);
        manager.setComid(comid);
        layoutPhone = (LinearLayout) super.findViewById(R.id.layout_phone);
        layoutVerify = (LinearLayout) super.findViewById(R.id.layout_verify);
        layoutReset = (LinearLayout) super.findViewById(R.id.lay_reset);
        editPhone = (EditText) super.findViewById(R.id.edt_r_input_phone);
        editVerity = (EditText) super.findViewById(R.id.edt_register_verify);
        editPwd = (EditText) super.findViewById(R.id.edt_register_pwd);
        editPwdAg = (EditText) super.findViewById(R.id.edt_register_repwd);
        btnRegister = (Button) super.findViewById(R.id.btn_resetpwd);
        btnRegister.setOnClickListener(this);
        btnVerity = (Button) super.findViewById(R.id.btn_get_verify);
        btnVerity.setOnClickListener(this);
        txtPhone = (TextView) super.findViewById(R.id.tv_register_phone);
        txtReset = (TextView) super.findViewById(R.id.tv_register_pwd);
        txtVerify = (TextView) super.findViewById(R.id.tv_register_verify);
        imagePhoneClear = (ImageView) super.findViewById(R.id.img_r_phone_clear);
        imagePhoneClear.setOnClickListener(this);
        imageCodeClear = (ImageView) super.findViewById(R.id.img_verify_phone_clear);
        imageCodeClear.setOnClickListener(this);
        imagePwdClear = (ImageView) super.findViewById(R.id.img_register_pwd_clear);
        imagePwdClear.setOnClickListener(this);
        imagePwdAgClear = (ImageView) super.findViewById(R.id.img_register_repwd_clear);
        imagePwdAgClear.setOnClickListener(this);
        // At step 1 the main button requests the code; its label changes again after each step
        // succeeds.
        btnRegister.setText(R.string.get_register_verify);

        txtDeclare = (TextView) super.findViewById(R.id.txt_declare);
        txtDeclare.setOnClickListener(this);
        checkDeclare = (CheckBox) super.findViewById(R.id.check_declare);
        layoutDeclare = (LinearLayout) super.findViewById(R.id.layout_declare);

        mInvitationCodeEt = (EditText) findViewById(R.id.et_invitation_code);
        mImgInviteCodeClear = (ImageView) findViewById(R.id.img_invitation_code_clear);
        mImgInviteCodeClear.setOnClickListener(this);

        // mUIHandler is taken from the base activity; passing it here ties login callbacks to
        // handleMessage.
        userMediator = new UserMediator(context, mUIHandler);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The same button serves all three steps, and next selects which checks and which request
        // apply.
        if (id == R.id.btn_resetpwd) {
            //注册按钮
            if (next.equals("1")) {
                if (editPhone.getText().toString().equals("")) {

                    showToast(R.string.no_register_phone);
                } else if (editPhone.getText().toString().length() != 11) {

                    showToast(R.string.wrong_register_phone);
                } else if (!checkDeclare.isChecked()) {
                    showToast(R.string.check_declare);
                } else {
                    showLoadingView();
                    getVerify(editPhone.getText().toString(), "0", getString(R.string.app_code));//表示获取注册验证码
                }
            } else if (next.equals("2")) {
                if (editVerity.getText().toString().equals("")) {

                    showToast(R.string.no_register_verity);
                } else if (editVerity.getText().toString().length() != 6) {

                    showToast(R.string.wrong_register_verity);
                } else {

                    showLoadingView();
                    tiJiaoVerify(editPhone.getText().toString(), editVerity.getText().toString());
                }
            } else if (next.equals("3")) {
                // The checks run in a fixed order: both fields filled, then equal, then a length
                // of 6 to 16, then the allowed characters. Only the first failure is shown.
                if (editPwd.getText().toString().equals("") || editPwdAg.getText().toString().equals("")) {

                    showToast(R.string.no_register_pwd);
                } else if (!editPwd.getText().toString().equals(editPwdAg.getText().toString())) {
                    showToast(R.string.same_register_pwd);
                } else if (editPwd.getText().toString().length() < 6 || editPwd.getText().toString().length() > 16) {
                    showToast(R.string.wrong_register_pwd);
                } else if (!checkString(editPwd.getText().toString())) {
                    showToast("密码必须为字母、数字、特殊符号(特殊符号包含: ~!@#$%^&*.)");
                } else {

                    showLoadingView();
                    // The invitation code is sent even when empty.
                    register(editPhone.getText().toString(), editPwd.getText().toString(), mInvitationCodeEt.getText().toString());
                }
            }
        } else if (id == R.id.btn_get_verify) {
            //获取验证码
            showLoadingView();
            // Unlike step 1, this path sends the phone field as it stands, without the length or
            // declaration checks.
            getVerify(editPhone.getText().toString(), "0", getString(R.string.app_code));  //表示获取注册验证码
        } else if (id == R.id.img_r_phone_clear) {
            //手机号点击清除
            editPhone.setText("");
        } else if (id == R.id.img_verify_phone_clear) {
            //验证码点击清除
            editVerity.setText("");
        } else if (id == R.id.img_register_pwd_clear) {
            //密码点击清除
            editPwd.setText("");
        } else if (id == R.id.img_register_repwd_clear) {
            //确认密码点击清除
            editPwdAg.setText("");
        } else if (id == R.id.txt_declare) {
            //隐私声明
            Intent intent = new Intent(this, DeclareActivity.class);
            startActivity(intent);
        } else if (id == R.id.img_invitation_code_clear) {
            // Clears the invitation code in place; the other clear buttons replace their text with
            // an empty string instead.
            mInvitationCodeEt.getText().clear();
        }
    }

    /**
     * 获得验证码
     *
     * @param telephone
     * @param type
     * @param sitecode
     */
    private void getVerify(String telephone, String type, String sitecode) {
        // All three request methods share one shape: build params, DES-encode, pass through
        // paraRep, append to the URL, send as GET, then DES-decode the reply before parsing it.
        showLoadingView();
        que();
        Log.d("NetHttp", ApiConst.GET_VERIFY + JsonParam.getVerify(telephone, type, sitecode));
        // The DES key given to encode must match the one used to decode the reply, or parsing
        // fails and lands in the JSONException branch.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.GET_VERIFY + paraRep(DESUtil.encode(
                "YOUR_DES_KEY",
                JsonParam.getVerify(telephone, type, sitecode)
        )), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String des = DESUtil.decode("YOUR_DES_KEY", response);
                Log.d("NetHttp", des);
                try {
                    // objectData, code and msg are shared fields, so each reply overwrites the
                    // values left by the previous one.
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    if (code.equals("00")) {
                        hideLoadingView();
                        // A 60000 ms total with 1000 ms ticks gives about sixty countdown updates
                        // on the code button.
                        time = new TimeCount(60000, 1000);
                        time.start();
                        btnVerity.setClickable(false);
                        // Moving to "2" makes the next main-button press submit the code instead
                        // of requesting another one.
                        next = "2";
                        layoutPhone.setVisibility(View.GONE);
                        layoutVerify.setVisibility(View.VISIBLE);
                        layoutReset.setVisibility(View.GONE);
                        editVerity.requestFocus();
                        btnVerity.setBackgroundColor(getResources().getColor(R.color.gray_hint));
                        txtPhone.setTextColor(getResources().getColor(R.color.text));
                        txtVerify.setTextColor(getResources().getColor(R.color.text));
                        txtReset.setTextColor(getResources().getColor(R.color.gray_hint));
                        btnRegister.setText(R.string.tijiao_register_verify);
                        // The declaration row is hidden once the code has been sent, because the
                        // agreement check only guards step 1.
                        layoutDeclare.setVisibility(View.GONE);
                    } else {
                        // Any code other than "00" shows the server's msg and keeps the user on
                        // the current step.
                        showToast(msg);
                        hideLoadingView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoadingView();
                    // A reply that is not valid JSON after decoding, or that lacks "code" or
                    // "msg", ends here.
                    showToast("数据解析失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are reported through VolleyErrorUtiles, and the step
                // stays unchanged.
                VolleyErrorUtiles.toastError(RegisterActivity.this, error);
                hideLoadingView();

            }
        });
        queue.add(stringRequest);
    }


    /**
     * 提交验证码
     *
     * @param telephone
     * @param validateCode
     */
    private void tiJiaoVerify(String telephone, String validateCode) {
        showLoadingView();
        que();
        Log.d("NetHttp", ApiConst.TIJIAO_VERIFY + JsonParam.tijiaoVerify(telephone, validateCode));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.TIJIAO_VERIFY + paraRep(DESUtil.encode(
                "YOUR_DES_KEY",
                JsonParam.tijiaoVerify(telephone, validateCode)
        )), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String des = DESUtil.decode("YOUR_DES_KEY", response);
                Log.d("NetHttp", des);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    if (code.equals("00")) {
                        hideLoadingView();
                        // Step 3 is reached only after the server accepts the phone and code pair
                        // sent here.
                        next = "3";
                        layoutPhone.setVisibility(View.GONE);
                        layoutVerify.setVisibility(View.GONE);
                        layoutReset.setVisibility(View.VISIBLE);
                        txtPhone.setTextColor(getResources().getColor(R.color.text));
                        txtVerify.setTextColor(getResources().getColor(R.color.text));
                        txtReset.setTextColor(getResources().getColor(R.color.text));
                        // From here on the main button calls register.
                        btnRegister.setText(R.string.register);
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
                VolleyErrorUtiles.toastError(RegisterActivity.this, error);
                hideLoadingView();
            }
        });
        queue.add(stringRequest);
    }


    /**
     * 注册用户账号
     *
     * @param mtelephone
     * @param password
     */
    private void register(String mtelephone, String password, String inviteCode) {
        showLoadingView();
        que();
        Log.d("NetHttp", ApiConst.USER_REGISTER);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.USER_REGISTER + paraRep(DESUtil.encode(
                "YOUR_DES_KEY",
                JsonParam.userRegister(
                        mtelephone,
                        MD5Util.encode(password),
                        inviteCode,
                        getString(R.string.app_id)
                )
        )), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String des = DESUtil.decode("YOUR_DES_KEY", response);
                Log.d("NetHttp", des);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();

                    // On success the loading view stays up; handleMessage hides it when login
                    // answers.
                    if (code.equals("00")) {
                        //注册成功，直接登录
                        manager.setCurPwd(editPwd.getText().toString());
                        userMediator.login(
                                editPhone.getText().toString(),
                                MD5Util.encode(editPwd.getText().toString()),
                                comid);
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
                VolleyErrorUtiles.toastError(RegisterActivity.this, error);
                hideLoadingView();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * matches() tests the whole string, so every character must be a letter, a digit or one of
     * ~!@#$%^&*. and the length must be 6 to 16. For example, "abc123" passes, "abc 123" fails
     * because of the space, and "ab12" fails on length.
     */
    private boolean checkString(String s) {
        return s.matches("^[a-zA-Z0-9~!@#$%^&*.]{6,16}");
    }

    /**
     * Inner class, so each tick updates btnVerity on the activity that created it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长，和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button's look and label are restored and it accepts
            // clicks again for a resend.
            btnVerity.setBackgroundResource(R.drawable.sel_btn_blue);
            btnVerity.setText(R.string.re_get_code);
            btnVerity.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btnVerity.setClickable(false);
            // The label shows whole seconds left, truncated. For example, 42500 ms remaining shows
            // "42".
            btnVerity.setText(millisUntilFinished / 1000 + "");
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // The page name comes from the same string resource as the title, and onPause ends it with
        // that same name so the start and end pair match.
        MobclickAgent.onPageStart(getString(R.string.register));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.register));
        MobclickAgent.onPause(this);

    }
}
