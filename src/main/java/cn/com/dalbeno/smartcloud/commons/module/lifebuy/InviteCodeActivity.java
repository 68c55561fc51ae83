/*
 * Lets the user enter a six-character invite code and checks it with the server, along with the
 * product list passed in by the caller. The caller opens it through newIntent, optionally with a
 * code already entered. On a successful check, it returns the entered code and the balance reply
 * through setResult and closes. A failed check stays on the screen, shows the error and reveals
 * the check hint. Replies arrive in handleMessage through mUIHandler.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespProBalance;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ProductNum;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请码
 */

public class InviteCodeActivity extends BaseActivity {
    public static final String KEY_PRODUCT_LIST = "product_list";   // 接收参数 List<ProductNum>,验证邀请码时提交的参数
    public static final String KEY_BALANCE = "balance"; // 返回参数 RespProBalance
    public static final String KEY_CODE = "code";       // 接收,返回参数 String

    private MallMediator mallMediator;
    /**
     * Holds the last balance reply. It is only kept so it can be put into the result.
     */
    private RespProBalance balance;

    private EditText editText;
    private TextView textView;
    private TextView optionTextView;

    private List<ProductNum> productNumList;

    /**
     * The code passed in by the caller. If it is not empty, it fills the field and hides the check
     * hint.
     */
    private String inviteCode = "";

    public static Intent newIntent(Activity activity, String code, List<ProductNum> productList) {
        Intent intent = new Intent(activity, InviteCodeActivity.class);
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_PRODUCT_LIST, (Serializable) productList);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_invite_code;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden first, whatever reply arrives.
        hideLoadingView();
        switch (msg.what) {
            case MallMediator.MSG_PRO_BALANCE:
                if (msg.obj instanceof RespProBalance) {
                    balance = (RespProBalance) msg.obj;
                    if (balance != null) {
                        // The result holds the field's current text, which may differ from the
                        // prefilled code. RESULT_OK tells the caller to read KEY_CODE and
                        // KEY_BALANCE.
                        setResult(RESULT_OK, new Intent().putExtra(KEY_CODE, editText.getText().toString()).putExtra(KEY_BALANCE, balance));
                        finish();
                    } else {
                        showToast(msg.obj.toString());
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(msg.obj.toString());
                    textView.setVisibility(View.VISIBLE);
                }
                break;
            // An error reply keeps the screen open, shows the message and makes the check hint
            // visible again.
            case MallMediator.MSG_PRO_BALANCE_E:
                showToast(msg.obj.toString());
                textView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mallMediator = new MallMediator(this, mUIHandler);
        optionTextView = (TextView) findViewById(R.id.tv_edt);
        textView = (TextView) findViewById(R.id.tv_invite_code_check);
        editText = (EditText) findViewById(R.id.edt_invite_code);
        inviteCode = getIntent().getStringExtra(KEY_CODE);
        // The unchecked cast depends on the caller having used newIntent, which stores the list as
        // a Serializable.
        productNumList = (List<ProductNum>) getIntent().getSerializableExtra(KEY_PRODUCT_LIST);
        if (!TextUtils.isEmpty(inviteCode)) {
            editText.setText(inviteCode);
            textView.setVisibility(View.GONE);
        }
        // The watcher is added after the prefill. The option view's state therefore only follows
        // the length rule once the text is edited.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The option view is enabled, and drawn white, only when the text is exactly 6
                // characters long. For example, 5 or 7 characters disable it and gray it out.
                if (charSequence.length() == 6) {
                    optionTextView.setTextColor(getResources().getColor(R.color.white));
                    optionTextView.setEnabled(true);
                } else {
                    optionTextView.setTextColor(getResources().getColor(R.color.gray_invite_enable));
                    optionTextView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED and no extras.
     */
    public void onBack(View v) {
        finish();
    }

    public void onOption(View view) {
        String codeStr = editText.getText().toString();
        // The length is checked again before sending. For example, "12345" only shows the
        // invalid-code toast and sends nothing.
        if (TextUtils.isEmpty(codeStr) || codeStr.length() != 6) {
            showToast(getString(R.string.invite_code_invalid));
            return;
        }

        showLoadingView();
        // The request sends the company id, the user id, the caller's product list and the entered
        // code. The reply arrives as MSG_PRO_BALANCE or MSG_PRO_BALANCE_E.
        mallMediator.getProBalance(manager.getComid(), manager.getUserId(), productNumList, codeStr);
    }
}
