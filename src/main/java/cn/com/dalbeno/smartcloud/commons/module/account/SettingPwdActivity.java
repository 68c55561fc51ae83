/*
 * Final step of registration: the phone number arrives as the "mobile" intent extra, and the user
 * enters a password twice plus an optional invitation code. register sends these as a DES-encoded
 * GET through a lazily created Volley queue and, on a "00" reply, stores the password in manager
 * and starts a login through UserMediator. The login result reaches handleMessage, which on
 * success posts the RespUserLogin on EventBus, sets RESULT_OK and finishes. onDestroy stops the
 * queue.
 */
package cn.com.dalbeno.smartcloud.commons.module.account;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class SettingPwdActivity extends BaseActivity implements View.OnClickListener{

    private String mobile = "";

    private EditText editPwd, editPwdAg,mInvitationCodeEt;
    private Button btnResetPwd;
    private ImageView imagePwdClear,imagePwdAgClear,mImgInviteCodeClear;
    /**
     * Kept after a successful login only so it can be posted on EventBus.
     */
    private RespUserLogin response;
    private RequestQueue mQueue;

    @Override
    public void handleMessage(Message msg) {
        // Hides the loading view for every message, including unknown ones, because register
        // leaves it showing until the login answers.
        hideLoadingView();
        switch (msg.what) {
            case UserMediator.MSG_USER_LOGIN:
                // A MSG_USER_LOGIN whose obj is not a RespUserLogin only hides the loading view.
                if (msg.obj instanceof RespUserLogin) {
                    showToast(R.string.login_success);
                    response = (RespUserLogin) msg.obj;
                    EventBus.getDefault().post(response);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case UserMediator.MSG_USER_LOGIN_E:
                // The failure message is taken from msg.obj.toString(), so obj must be non-null.
                showToast(msg.obj.toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setpwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is missing, which replaces the "" default and
        // is passed to register and login as is.
        mobile = getIntent().getStringExtra("mobile");
        init();

    }

    private void init(){
        initNavigationBack(R.string.setting_pwd);
        editPwd = (EditText) super.findViewById(R.id.edt_register_pwd);
        editPwdAg = (EditText) super.findViewById(R.id.edt_register_repwd);

        btnResetPwd = (Button)super.findViewById(R.id.btn_resetpwd);
        btnResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: either field empty, mismatch, then a length of 6 to 12.
                // Example: "abc" in both fields passes the first two and fails on length. The
                // invitation code is not checked and may be empty.
                if (editPwd.getText().toString().equals("") ||editPwdAg.getText().toString().equals("")) {
                    showToast(R.string.no_register_pwd);
                }else if (!editPwd.getText().toString().equals(editPwdAg.getText().toString())) {
                    showToast(R.string.same_register_pwd);
                }else if (editPwd.getText().toString().length() < 6 || editPwd.getText().toString().length() > 12) {
                    showToast(R.string.wrong_register_pwd);
                }else {
                    //用户注册
                    register(mobile,editPwd.getText().toString(),mInvitationCodeEt.getText().toString());
                }
            }
        });

        imagePwdClear = (ImageView)super.findViewById(R.id.img_register_pwd_clear);
        imagePwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPwd.setText("");
            }
        });

        imagePwdAgClear = (ImageView)super.findViewById(R.id.img_register_repwd_clear);
        imagePwdAgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPwdAg.setText("");
            }
        });

        // Bound after the submit listener is attached, but init finishes inside onCreate before
        // any click can read it.
        mInvitationCodeEt = (EditText) findViewById(R.id.et_invitation_code);
        mImgInviteCodeClear = (ImageView) findViewById(R.id.img_invitation_code_clear);
        mImgInviteCodeClear.setOnClickListener(this);
    }

    /*****
     * 注册
     */
    private void register(String mtelephone,String password,String inviteCode) {
        showLoadingView();
        // Created on the first tap and reused for later taps, so repeated submits share one queue.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        Log.d("NetHttp", ApiConst.USER_REGISTER);
        StringRequest stringRequest = new StringRequest(Method.GET,
                ApiConst.USER_REGISTER  + paraRep(DESUtil.encode("YOUR_DES_KEY",
                   JsonParam.userRegister(mtelephone, MD5Util.encode(password),inviteCode,getString(R.string.app_id)))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //将数据转成JSONObject格式
                        String des = DESUtil.decode("YOUR_DES_KEY", response);
                        Log.d("NetHttp", des);
                        try {
                            objectData = new JSONObject(des);
                            code = objectData.get("code").toString();
                            msg = objectData.get("msg").toString();
                            if (code.equals("00")) {
                                // manager keeps the typed password, not the hash. The loading view
                                // stays up because handleMessage hides it when the login answers.
                                manager.setCurPwd(editPwd.getText().toString());
                                UserMediator mediator = new UserMediator(SettingPwdActivity.this, mUIHandler);
                                mediator.login(mobile, "", manager.getComid());//注册后登陆
                            } else {
                                showToast(msg);
                                hideLoadingView();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("数据解析失败");
                            hideLoadingView();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorUtiles.toastError(SettingPwdActivity.this, error);
                hideLoadingView();
            }
        });
        mQueue.add(stringRequest);
    }




    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.setting_pwd));
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.setting_pwd));
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        if (mQueue != null) {
            // Stopping the queue halts its dispatchers before the activity is destroyed.
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the invitation-code clear icon routes here; the other buttons use their own
        // anonymous listeners.
        if (v.getId() == R.id.img_invitation_code_clear) {
            mInvitationCodeEt.getText().clear();
        }
    }
}
