package com.dortador.sdk.activity;

import android.content.Intent;

import com.dortador.sdk.Consts;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

/**
 * Handles the reply to a call-number update. isMyNumber is fixed when the request is made.
 */
final class ChildAccountEditResponseListener implements HttpRespListener {
    private ChildAccountEditActivity activity;
    private final boolean isMyNumber;
    // The switch listener stores the tapped state before the request, so the state before the tap
    // is its opposite.
    private final boolean callNumberBefore;

    ChildAccountEditResponseListener(ChildAccountEditActivity activity, boolean isMyNumber) {
        this.activity = activity;
        this.isMyNumber = isMyNumber;
        this.callNumberBefore = !activity.isCallNumber;
    }

    @Override
    public void onSuccess(int code, BaseResult result) {
        // The result is applied through the activity using the same isMyNumber flag.
        activity.setEmergencyCall(activity, isMyNumber);
    }

    @Override
    public void onFail(int code, String errorMsg) {
        // 3: token expired
        if (code == Consts.TONEK_FAIL_ERROR_CODE) {
            // House id, number, isMyNumber and isCallNumber are saved before the token-failure
            // broadcast. Callback code 8 marks this edit request.
            SharedPreferencesUtil.saveData(activity, "dortador_house_id_key", activity.houseId);
            SharedPreferencesUtil.saveData(activity, "dortador_called_number_key", activity.number);
            SharedPreferencesUtil.saveData(activity, "dortador_called_number_is_my_key", isMyNumber);
            SharedPreferencesUtil.saveData(activity, "dortador_is_called_key", activity.isCallNumber);
            Intent intent = new Intent();
            intent.setAction("com.dortador.sdk.action.token.fail");
            intent.putExtra("dortador_callback_code", Consts.SET_CALL_ACCOUNT_CODE);
            intent.putExtra("dortador_error_msg", "token重新获取失败");
            activity.sendBroadcast(intent);
        } else {
            ToolsUtil.toast(activity, errorMsg);
            // On other failures a change the user made with the switch is undone: isCallNumber
            // goes back to its value before the tap and the switch shows it without a new request.
            if (!isMyNumber) {
                activity.isCallNumber = callNumberBefore;
            }
            activity.callSwitch.setCheckedImmediatelyNoEvent(activity.isCallNumber);
        }
    }

}
