/*
 * Closes the add-sub-account screen when its cancel view is tapped, by finishing the activity
 * without setting any result.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class ChildAccountAddCancelClickListener implements View.OnClickListener {
    private ChildAccountAddActivity activity;

    ChildAccountAddCancelClickListener(ChildAccountAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
