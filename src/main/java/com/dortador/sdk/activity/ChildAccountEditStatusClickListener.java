/*
 * Forwards a tap on the status view to setSubAccount(false), with no confirmation step. The delete
 * dialog calls the same method with true.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class ChildAccountEditStatusClickListener implements View.OnClickListener {
    private ChildAccountEditActivity activity;

    ChildAccountEditStatusClickListener(ChildAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setSubAccount(false);
    }
}
