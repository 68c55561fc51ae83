/*
 * Handles the positive button of the add-sub-account confirmation dialog: it calls
 * submitAddAccount on the activity held by the submit listener, then dismisses the dialog.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.SelectDialog;

final class ChildAccountAddDialogConfirmListener implements View.OnClickListener {
    private ChildAccountAddSubmitClickListener parent;
    private final SelectDialog dialog;

    ChildAccountAddDialogConfirmListener(ChildAccountAddSubmitClickListener parent, SelectDialog dialogDetermine) {
        this.parent = parent;
        this.dialog = dialogDetermine;
    }

    @Override
    public void onClick(View view) {
        parent.activity.submitAddAccount();
        dialog.dismiss();
    }
}
