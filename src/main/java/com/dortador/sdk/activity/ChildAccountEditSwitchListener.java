/*
 * Handles the call-number switch on the sub-account edit screen.
 */
package com.dortador.sdk.activity;

import android.widget.CompoundButton;

import com.dortador.sdk.utils.ToolsUtil;

final class ChildAccountEditSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private ChildAccountEditActivity activity;

    ChildAccountEditSwitchListener(ChildAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no network, the switch is set back to the stored isCallNumber and nothing else
        // happens.
        if (!ToolsUtil.isNetworkConnected(activity)) {
            activity.callSwitch.setChecked(activity.isCallNumber);
            return;
        }
        // The tapped state is stored before setCalledNumber(false) runs.
        // ChildAccountEditResponseListener negates this stored value to get the state before the
        // tap.
        activity.isCallNumber = isChecked;
        activity.setCalledNumber(false);
    }
}
