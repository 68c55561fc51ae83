/*
 * Receives the result of the add-sub-account request. On success it toasts, returns RESULT_OK to
 * the caller with isFresh set to true, and finishes the screen. A token failure is broadcast
 * rather than shown, and any other failure is toasted with the server's message.
 */
package com.dortador.sdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.dortador.sdk.Consts;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.utils.ToolsUtil;

final class ChildAccountAddResponseListener implements HttpRespListener {
    private ChildAccountAddActivity activity;

    ChildAccountAddResponseListener(ChildAccountAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, BaseResult result) {
        ToolsUtil.toast(activity, "添加成功");
        Intent intent = new Intent();
        intent.putExtra("isFresh", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFail(int code, String errorMsg) {
        // 3: token expired
        if (code == Consts.TONEK_FAIL_ERROR_CODE) {
            Intent intent = new Intent();
            // The broadcast carries ADD_SUBACCOUNT_CODE, which marks adding a sub-account as the
            // operation that failed, along with a fixed message instead of errorMsg.
            intent.setAction("com.dortador.sdk.action.token.fail");
            intent.putExtra("dortador_callback_code", Consts.ADD_SUBACCOUNT_CODE);
            intent.putExtra("dortador_error_msg", "token重新获取失败");
            activity.sendBroadcast(intent);
        } else {
            ToolsUtil.toast(activity, errorMsg);
        }
    }
}
