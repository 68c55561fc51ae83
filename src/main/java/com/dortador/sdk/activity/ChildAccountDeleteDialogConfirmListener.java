/*
 * Carries out the delete once the user confirms. It calls setSubAccount(true) on the edit
 * activity, reached through the delete click listener, then dismisses the dialog.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.SelectDialog;

final class ChildAccountDeleteDialogConfirmListener implements View.OnClickListener {
    private ChildAccountDeleteClickListener parent;
    private final SelectDialog dialog;

    ChildAccountDeleteDialogConfirmListener(ChildAccountDeleteClickListener parent, SelectDialog dialogDetermine) {
        this.parent = parent;
        this.dialog = dialogDetermine;
    }

    @Override
    public void onClick(View view) {
        parent.activity.setSubAccount(true);
        dialog.dismiss();
    }
}
