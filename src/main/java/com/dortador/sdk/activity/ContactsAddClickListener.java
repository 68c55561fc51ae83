/*
 * Starts adding a child account from a number typed into nameView, opening the add screen with
 * request code 258 once the number passes the phone check.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dortador.sdk.utils.ToolsUtil;

final class ContactsAddClickListener implements View.OnClickListener {

    private ContactsActivity activity;

    ContactsAddClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An absent or empty field does nothing and shows no message; only non-empty text that
        // fails checkPhone shows the toast.
        if (activity.nameView != null && !TextUtils.isEmpty(activity.nameView.getText())) {
            if (!ToolsUtil.checkPhone(activity.nameView.getText().toString())) {
                ToolsUtil.toast(activity, "请输入正确的手机号码");
            } else {
                Intent intent = new Intent(activity, ChildAccountAddActivity.class);
                intent.putExtra("dortador_house_id", activity.houseId);
                intent.putExtra("dortador_number_key", activity.nameView.getText().toString());
                intent.putExtra("dortador_dweller_type", activity.dwellerType);
                activity.startActivityForResult(intent, 258);
            }
        }
    }
}
