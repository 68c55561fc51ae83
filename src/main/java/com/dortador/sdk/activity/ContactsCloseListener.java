/*
 * Closes the contacts screen and sets RESULT_OK only when needRefresh is set; otherwise the
 * activity's default result stays in place.
 */
package com.dortador.sdk.activity;

import android.app.Activity;
import android.view.View;

final class ContactsCloseListener implements View.OnClickListener {

    private ContactsActivity activity;

    ContactsCloseListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.needRefresh) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
