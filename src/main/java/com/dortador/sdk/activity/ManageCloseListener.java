/*
 * Close button handler for the child account manage screen; it finishes the activity without
 * setting a result.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class ManageCloseListener implements View.OnClickListener {

    private ChildAccountManageActivity activity;

    ManageCloseListener(ChildAccountManageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
