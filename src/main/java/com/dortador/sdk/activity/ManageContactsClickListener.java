/*
 * Opens the contacts screen from the manage screen with the house id and dweller type, using
 * request code 257, the same code the item click listener uses for the edit screen.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class ManageContactsClickListener implements View.OnClickListener {

    private ChildAccountManageActivity activity;

    ManageContactsClickListener(ChildAccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while houseId is null or empty.
        if (!TextUtils.isEmpty(activity.houseId)) {
            Intent intent = new Intent(activity, ContactsActivity.class);
            intent.putExtra("dortador_house_id", activity.houseId);
            intent.putExtra("dortador_dweller_type", activity.dwellerType);
            activity.startActivityForResult(intent, 257);
        }
    }
}
