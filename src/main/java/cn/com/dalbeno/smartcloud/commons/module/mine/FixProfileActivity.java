/*
 * Edits one profile field of the logged-in user, picked by the KEY_EDIT extra (name, nick or
 * sign), starting from the RespUserLogin passed under KEY_INFO. init reads both extras, sets the
 * title, the length cap and the starting text. The TextWatcher keeps the clear icon and the
 * remaining-character tip in step with the input. Saving copies every current field into a
 * ParamFixInfo, replaces only the edited one and hands it to UserMediator. Its reply comes back
 * through mUIHandler to handleMessage, which posts the returned user on the EventBus and closes
 * the screen on success.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamFixInfo;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 编辑用户资料
 *
 */

public class FixProfileActivity extends BaseActivity implements TextWatcher {

    /**
     * Extra key and its three accepted values; init and onOptionText both switch on these same
     * values, so a new field needs a case in each.
     */
    public static final String KEY_EDIT = "edit";
    public static final String FIX_NAME = "name";
    public static final String FIX_NICK = "nick";
    public static final String FIX_SIGN = "sign";

    public static final String KEY_INFO = "info";

    /**
     * Character caps installed as the EditText length filter; MAX_SGIN also drives the
     * remaining-count tip text.
     */
    private static final int MAX_NAME = 10;
    private static final int MAX_NICK = 20;
    private static final int MAX_SGIN = 140;

    private int maxNum = MAX_NAME;

    private String oldStr = "";
    private String editStr = "";
    private String flagStr = "";

    EditText editView;
    ImageView delView;
    TextView tipView;

    private RespUserLogin userInfo;
    private UserMediator userMediator;

    /**
     * Builds the launch intent; info goes in as an extra that init reads back with
     * getSerializableExtra.
     */
    public static Intent newIntent(Activity context, String edit,RespUserLogin info) {
        Intent intent = new Intent(context, FixProfileActivity.class);
        intent.putExtra(KEY_EDIT, edit);
        intent.putExtra(KEY_INFO, info);
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every reply ends the loading indicator shown by onOptionText, whether the save succeeded
        // or failed.
        hideLoadingView();
        switch (msg.what) {
            case UserMediator.MSG_USER_FIX://修改用户资料成功
                if (msg.obj instanceof RespUserLogin) {
                    showToast(R.string.modify_success);
                    userInfo = (RespUserLogin) msg.obj;
                    // Posted before finish, so subscribers to RespUserLogin get the updated user
                    // as this screen closes.
                    EventBus.getDefault().post(userInfo);
                    finish();
                }
                break;
            case UserMediator.MSG_USER_FIX_E://修改用户资料失败
                showToast(msg.obj.toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_fix_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        userMediator = new UserMediator(this, mUIHandler);
        editView = (EditText) findViewById(R.id.edt_fix_text);
        editView.addTextChangedListener(this);
        delView = (ImageView) findViewById(R.id.img_fix_edit_clear);
        tipView = (TextView) findViewById(R.id.tv_fix_input_tip);
        Intent intent = getIntent();
        flagStr = intent.getStringExtra(KEY_EDIT);
        userInfo = (RespUserLogin) intent.getSerializableExtra(KEY_INFO);
        // flagStr must be present, because switching on a null String throws NullPointerException,
        // and userInfo must be non-null because each case reads it. An unknown value leaves maxNum
        // at MAX_NAME and oldStr empty.
        switch (flagStr) {
            case FIX_NAME:
                initNavigationBackOption(R.string.change_name, R.string.to_save);
                tipView.setVisibility(View.GONE);
                oldStr = userInfo.name;
                maxNum = MAX_NAME;
                break;
            case FIX_NICK:
                initNavigationBackOption(R.string.change_nick, R.string.to_save);
                tipView.setVisibility(View.GONE);
                oldStr = userInfo.nickname;
                maxNum = MAX_NICK;
                break;
            case FIX_SIGN:
                initNavigationBackOption(R.string.change_personal_signature, R.string.to_save);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText("还能输入"+(MAX_SGIN-oldStr.length())+"个字");
                oldStr = userInfo.signature;
                maxNum = MAX_SGIN;
                break;
            default:
                break;
        }
        // The clear icon shows only when there is starting text; setText here also fires
        // onTextChanged, which updates the icon and the tip.
        if (TextUtils.isEmpty(oldStr)) {
            delView.setVisibility(View.INVISIBLE);
        } else {
            editView.setText(oldStr);
            delView.setVisibility(View.VISIBLE);
        }
        // Caps further typing at maxNum characters, for example 20 for a nickname.
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs in every mode, but tipView is visible only for the signature. The count uses the
     * untrimmed length: 5 characters in a signature shows 140 - 5 = 135 remaining.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        if(length>0){
            delView.setVisibility(View.VISIBLE);
            tipView.setText("还能输入"+(MAX_SGIN-length)+"个字");
        } else {
            delView.setVisibility(View.INVISIBLE);
            tipView.setText("还能输入"+MAX_SGIN+"个字");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Clears the field only when it holds non-blank text; onTextChanged then hides the clear icon.
     */
    public void onClickClear(View view) {
        String editStr = editView.getText().toString().trim();
        if (!TextUtils.isEmpty(editStr)) {
            editView.setText("");
        }
    }

    /**
     * Rejects input that is empty after trimming. Otherwise every field starts from userInfo, so
     * unedited fields go out unchanged, and only the one named by flagStr takes the trimmed text.
     * The result returns as MSG_USER_FIX or MSG_USER_FIX_E.
     */
    public void onOptionText(View view) {
        String editStr = editView.getText().toString().trim();
        if (TextUtils.isEmpty(editStr)) {
            showToast("请编辑修改内容");
        } else {
            ParamFixInfo param = new ParamFixInfo(userInfo.userid,userInfo.name,userInfo.nickname,userInfo.signature,"",userInfo.mtelephone,"");
            switch (flagStr) {
                case FIX_NAME:
                    param.name = editStr;
                    break;
                case FIX_NICK:
                    param.nickname = editStr;
                    break;
                case FIX_SIGN:
                    param.signature = editStr;
                    break;
                default:
                    break;
            }
            showLoadingView();
            userMediator.fixProfile(param,userInfo.head);
        }
    }

    /**
     * Analytics page tracking; the page name started here is the same one ended in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getString(R.string.change_name));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(getString(R.string.change_name));
        MobclickAgent.onPause(this);
    }
}
