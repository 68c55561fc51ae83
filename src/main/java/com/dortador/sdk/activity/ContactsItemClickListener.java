/*
 * Opens the add screen for a tapped contact with request code 258. The number, normalised by
 * getNormalNumber, and the name come from the filtered list while a search is typed, and from the
 * full list otherwise.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import org.linphone.tools.StringUtil;

final class ContactsItemClickListener implements AdapterView.OnItemClickListener {

    private ContactsActivity activity;

    ContactsItemClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ChildAccountAddActivity.class);
        intent.putExtra("dortador_house_id", activity.houseId);
        intent.putExtra("dortador_dweller_type", activity.dwellerType);
        // The filtered list is used only when searchEdit has text and filteredContacts is
        // non-null, and the position must then index filteredContacts rather than allContacts.
        if (activity.searchEdit != null && !TextUtils.isEmpty(activity.searchEdit.getText())
                && activity.filteredContacts != null) {
            // A null entry still starts the add screen, with only the house id and dweller type
            // set and no number or name.
            if (activity.filteredContacts.get(position) != null) {
                intent.putExtra("dortador_number_key", StringUtil
                        .getNormalNumber(activity.filteredContacts.get(position).getNumber()));
                intent.putExtra("dortador_nick_name_key", activity.filteredContacts.get(position).getName());
            }
        } else if (activity.allContacts.get(position) != null) {
            intent.putExtra("dortador_number_key",
                    StringUtil.getNormalNumber(activity.allContacts.get(position).getNumber()));
            intent.putExtra("dortador_nick_name_key", activity.allContacts.get(position).getName());
        }
        activity.startActivityForResult(intent, 258);
    }
}
