/*
 * Receives the unlock request result for the second video call screen. Success toasts that the
 * unlock request was sent. A token failure saves the request's data and broadcasts a token-failure
 * action. Any other failure toasts the server message.
 */
package com.dortador.sdk.activity;

import android.content.Intent;

import com.dortador.sdk.Consts;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

final class VideoCallActivity2UnlockResponseListener implements HttpRespListener {
    private VideoCallActivity2 activity;

    VideoCallActivity2UnlockResponseListener(VideoCallActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, BaseResult result) {
        ToolsUtil.toast(activity, "已发送开锁请求");
    }

    @Override
    public void onFail(int code, String errorMsg) {
        // 3: token expired
        if (code == Consts.TONEK_FAIL_ERROR_CODE) {
            // The domain serial, the door's SIP number and type 1 are saved before the token-failure
            // broadcast; the replay (callback code 1) sends them again.
            SharedPreferencesUtil.saveData(activity, "dortador_domain_sn_key", activity.domainSn);
            SharedPreferencesUtil.saveData(activity, SharedPreferencesUtil.TO_SIP_NUMBER_KEY, activity.fromSipNumber);
            SharedPreferencesUtil.saveData(activity, "dortador_type_key", 1);
            // The broadcast carries OPEN_LOCK_CODE, which tells the receiver which request failed.
            // It sends a fixed message instead of errorMsg.
            Intent intent = new Intent();
            intent.setAction("com.dortador.sdk.action.token.fail");
            intent.putExtra("dortador_callback_code", Consts.OPEN_LOCK_CODE);
            intent.putExtra("dortador_error_msg", "token重新获取失败");
            activity.sendBroadcast(intent);
        } else {
            // Other failures only toast and save nothing.
            ToolsUtil.toast(activity, errorMsg);
        }
    }
}
