/*
 * Handles the negative button of the add-sub-account confirmation dialog. It only dismisses the
 * dialog, so nothing is submitted and the add screen stays open.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.SelectDialog;

final class ChildAccountAddDialogCancelListener implements View.OnClickListener {
    private ChildAccountAddSubmitClickListener parent;
    private final SelectDialog dialog;

    ChildAccountAddDialogCancelListener(ChildAccountAddSubmitClickListener parent, SelectDialog dialogDetermine) {
        this.dialog = dialogDetermine;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
