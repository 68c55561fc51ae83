/*
 * Handles the child account list request for the manage screen: a successful result is passed to
 * the static updateAccounts, and a token failure is broadcast on the token-fail action with
 * CHILD_ACCOUNTS_CODE.
 */
package com.dortador.sdk.activity;

import android.content.Intent;

import com.dortador.sdk.Consts;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.utils.ToolsUtil;

final class ChildAccountManageCallback implements HttpRespListener {

    private ChildAccountManageActivity activity;

    ChildAccountManageCallback(ChildAccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, BaseResult result) {
        ChildAccountManageActivity.updateAccounts(result);
    }

    @Override
    public void onFail(int code, String msg) {
        // For a token failure no toast is shown; the broadcast is the only signal. Any other
        // failure code shows the server message instead.
        if (code == Consts.TONEK_FAIL_ERROR_CODE) {
            Intent intent = new Intent();
            intent.setAction("com.dortador.sdk.action.token.fail");
            intent.putExtra("dortador_callback_code", Consts.CHILD_ACCOUNTS_CODE);
            intent.putExtra("dortador_error_msg", "token重新获取失败");
            activity.sendBroadcast(intent);
        } else {
            ToolsUtil.toast(activity, msg);
        }
    }
}
