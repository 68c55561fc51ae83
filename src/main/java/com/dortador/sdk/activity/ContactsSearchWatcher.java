/*
 * Refilters the contact list after each edit of the search field; the other two TextWatcher hooks
 * are left empty.
 */
package com.dortador.sdk.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactsSearchWatcher implements TextWatcher {

    private ContactsActivity activity;

    ContactsSearchWatcher(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole current text is passed, not only the part that changed.
        activity.filterContacts(s.toString());
    }
}
