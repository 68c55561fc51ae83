/*
 * Opens the edit screen for a tapped child account on the manage screen, passing that account's
 * phone number, alias, call flag, dweller type and call-number permission along with the house id,
 * and waits for its result under request code 257.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dortador.sdk.bean.ChildAccountBean;

final class ChildAccountItemClickListener implements AdapterView.OnItemClickListener {

    private ChildAccountManageActivity activity;

    ChildAccountItemClickListener(ChildAccountManageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing while houseId is null or empty.
        if (!TextUtils.isEmpty(activity.houseId)) {
            // The tapped position is used directly as an index into the static childAccounts list,
            // so that list and the rows shown must stay in the same order.
            ChildAccountBean bean = ChildAccountManageActivity.childAccounts.get(position);
            Intent intent = new Intent(activity, ChildAccountEditActivity.class);
            intent.putExtra("dortador_house_id", activity.houseId);
            intent.putExtra("dortador_number_key", bean.getMobile_phone());
            intent.putExtra("dortador_alias_key", bean.getAlias());
            intent.putExtra("dortador_is_call_key", bean.isIs_called_number());
            intent.putExtra("dortador_dweller_type", bean.getDwellerType());
            intent.putExtra("cansetcallnum", bean.getCanSetCallnum());
            activity.startActivityForResult(intent, 257);
        }
    }
}
