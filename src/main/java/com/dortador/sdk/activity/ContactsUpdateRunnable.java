/*
 * Runs on the UI thread after ContactsLoadTask has replaced allContacts. It gives the new list to
 * the existing adapter, or creates an adapter and attaches it on the first load, then reapplies
 * the current search text.
 */
package com.dortador.sdk.activity;

import com.dortador.sdk.adapter.ContactAdapter;

final class ContactsUpdateRunnable implements Runnable {

    private ContactsLoadTask loadTask;

    ContactsUpdateRunnable(ContactsLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        if (loadTask.activity.contactAdapter != null) {
            loadTask.activity.contactAdapter.setContacts(loadTask.activity.allContacts);
        } else {
            loadTask.activity.contactAdapter = new ContactAdapter(loadTask.activity, loadTask.activity.allContacts);
            if (loadTask.activity.contactList != null) {
                loadTask.activity.contactList.setAdapter(loadTask.activity.contactAdapter);
            }
        }
        // Refiltering here keeps any text already typed in the search field applied to the freshly
        // loaded list.
        if (loadTask.activity.searchEdit != null) {
            String filter = loadTask.activity.searchEdit.getText().toString();
            loadTask.activity.filterContacts(filter);
        }
    }
}
