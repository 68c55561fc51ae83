/*
 * Checks the remark before a sub-account is added, then asks for confirmation in a SelectDialog.
 * The dialog's cancel listener only dismisses it, while its confirm listener submits through the
 * activity kept in the activity field.
 */
package com.dortador.sdk.activity;

import android.text.TextUtils;
import android.view.View;

import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.SelectDialog;

final class ChildAccountAddSubmitClickListener implements View.OnClickListener {
    final ChildAccountAddActivity activity;

    ChildAccountAddSubmitClickListener(ChildAccountAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without a remark field, alias keeps the value the activity already held, and that value
        // is what gets checked.
        if (activity.remarkEditText != null) {
            activity.alias = activity.remarkEditText.getText().toString();
        }
        // A null or empty alias only shows a prompt toast, and no dialog is built.
        if (TextUtils.isEmpty(activity.alias)) {
            ToolsUtil.toast(activity, "请输入备注");
        } else {
            SelectDialog dialogDetermine = new SelectDialog(activity);
            dialogDetermine.setMessage("确定添加子账号？");
            dialogDetermine.setNegativeButton(new ChildAccountAddDialogCancelListener(this, dialogDetermine));
            dialogDetermine.setPositiveButton(new ChildAccountAddDialogConfirmListener(this, dialogDetermine));
        }
    }
}
