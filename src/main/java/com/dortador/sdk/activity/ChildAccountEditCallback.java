package com.dortador.sdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.dortador.sdk.Consts;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

/**
 * Listener for the child account edit screen. isDelete picks both the success toast and the
 * callback code sent on token failure.
 */
final class ChildAccountEditCallback implements HttpRespListener {

    private ChildAccountEditActivity activity;
    private final boolean isDelete;

    ChildAccountEditCallback(ChildAccountEditActivity activity, boolean isDelete) {
        this.activity = activity;
        this.isDelete = isDelete;
    }

    @Override
    public void onFail(int code, String msg) {
        // Code 3 is the token failure case. House, number, add flag, alias and call flag are saved
        // to shared preferences, then a token-fail broadcast goes out with code 7 when deleting and
        // 6 otherwise.
        if (code == Consts.TONEK_FAIL_ERROR_CODE) {
            SharedPreferencesUtil.saveData(activity, "dortador_house_id_key", activity.houseId);
            SharedPreferencesUtil.saveData(activity, "dortador_add_account_number_key", activity.number);
            SharedPreferencesUtil.saveData(activity, "dortador_is_add_account_key", isDelete);
            SharedPreferencesUtil.saveData(activity, "dortador_add_account_alias_key", activity.alias);
            SharedPreferencesUtil.saveData(activity, "dortador_is_called_number_key", activity.isCallNumber);

            Intent intent = new Intent();
            intent.setAction("com.dortador.sdk.action.token.fail");
            if (isDelete) {
                intent.putExtra("dortador_callback_code", Consts.DELETE_SUBACCOUNT_CODE);
            } else {
                intent.putExtra("dortador_callback_code", Consts.EDIT_SUBACCOUNT_CODE);
            }
            intent.putExtra("dortador_error_msg", "token重新获取失败");
            activity.sendBroadcast(intent);
        } else {
            ToolsUtil.toast(activity, msg);
            // On any other failure the switch goes back to the activity's stored isCallNumber
            // value.
            activity.callSwitch.setChecked(activity.isCallNumber);
        }
    }

    @Override
    public void onSuccess(int code, BaseResult result) {
        if (isDelete) {
            ToolsUtil.toast(activity, "删除成功");
        } else {
            ToolsUtil.toast(activity, "修改备注成功");
        }
        // Both branches return RESULT_OK to the screen that started this one for a result.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
