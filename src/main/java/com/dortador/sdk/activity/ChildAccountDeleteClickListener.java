/*
 * Asks for confirmation before a sub-account is deleted. The dialog's confirm listener calls
 * setSubAccount(true) on the edit activity, and its cancel listener only dismisses.
 * ChildAccountEditStatusClickListener calls the same method with false and shows no dialog.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.SelectDialog;

final class ChildAccountDeleteClickListener implements View.OnClickListener {
    final ChildAccountEditActivity activity;

    ChildAccountDeleteClickListener(ChildAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SelectDialog dialogDetermine = new SelectDialog(activity);
        dialogDetermine.setMessage("确定删除子账号？");
        dialogDetermine.setNegativeButton(new ChildAccountDeleteDialogCancelListener(this, dialogDetermine));
        dialogDetermine.setPositiveButton(new ChildAccountDeleteDialogConfirmListener(this, dialogDetermine));
    }
}
