/*
 * Handles the server reply to a request that sets or cancels an emergency called number. A failure
 * logs and shows the server's message as a toast. A success sets the urgent-call visibility in
 * ChildAccountEditActivity to match `enabled`. When cancelling and not `silent`, it also saves a
 * preference flag and re-registers the call account using the stored base URL, user name and
 * headers.
 */
package com.dortador.sdk.utils;

import android.content.Context;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.activity.ChildAccountEditActivity;
import com.dortador.sdk.result.BaseResult;

import java.util.Map;

import org.linphone.mediastream.Log;

final class EmergencyCallNumberListener implements HttpRespListener {
    private final boolean enabled;
    private final boolean silent;
    private final Context context;
    private final String baseUrl;
    private final String userName;
    private final Map headers;

    EmergencyCallNumberListener(boolean enabled, boolean silent, Context context, String baseUrl, String userName, Map headers) {
        this.enabled = enabled;
        this.silent = silent;
        this.context = context;
        this.baseUrl = baseUrl;
        this.userName = userName;
        this.headers = headers;
    }

    @Override
    public final void onFail(int i, String s) {
        Log.i("  设置紧急被叫号    ------- 失败");
        ToolsUtil.toast(context, s);
    }

    @Override
    public final void onSuccess(int i, BaseResult baseResult) {
        Log.i("  设置紧急被叫号    ------- 成功");

        if (enabled) {
            if (!silent) {
                ToolsUtil.toast(context, "设置紧急被叫号成功");
            }
            ChildAccountEditActivity.setUrgentCallVisibility(true);
        } else {
            // `silent` hides the toast; on cancel it also skips the preference write and the
            // account reset, but the visibility update below runs in every case.
            if (!silent) {
                SharedPreferencesUtil.saveData(context, "dortador_called_number_is_my_key", true);
                ToolsUtil.setCallAccount(context, baseUrl, userName, headers);
                ToolsUtil.toast(context, "取消紧急被叫号成功");
            }
            ChildAccountEditActivity.setUrgentCallVisibility(false);
        }
    }
}
