/*
 * Closes the sub-account edit screen.
 */
package com.dortador.sdk.activity;

import android.app.Activity;
import android.view.View;

final class ChildAccountEditCloseClickListener implements View.OnClickListener {
    private ChildAccountEditActivity activity;

    ChildAccountEditCloseClickListener(ChildAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // callNumberChanged is static on ChildAccountEditActivity, so every instance shares it.
        // The caller gets RESULT_OK only when this flag is set.
        if (ChildAccountEditActivity.callNumberChanged) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
