/*
 * Dismisses the delete-confirmation dialog when its negative button is tapped. The edit activity
 * is left unchanged and setSubAccount is never called.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.SelectDialog;

final class ChildAccountDeleteDialogCancelListener implements View.OnClickListener {
    private ChildAccountDeleteClickListener parent;
    private final SelectDialog dialog;

    ChildAccountDeleteDialogCancelListener(ChildAccountDeleteClickListener parent, SelectDialog dialogDetermine) {
        this.dialog = dialogDetermine;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
