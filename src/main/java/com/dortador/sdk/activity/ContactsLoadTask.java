package com.dortador.sdk.activity;

import java.util.ArrayList;

import org.linphone.Contact;
import org.linphone.compatibility.Compatibility;

/**
 * Reads the contacts cursor into allContacts, then posts the list update to the UI thread.
 */
final class ContactsLoadTask implements Runnable {

    final ContactsActivity activity;

    ContactsLoadTask(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contactCursor = Compatibility.getContactsCursor(activity.getContentResolver());
        // The existing list is cleared and refilled rather than replaced.
        if (activity.allContacts == null) {
            activity.allContacts = new ArrayList<>();
        } else {
            activity.allContacts.clear();
        }
        // With a null cursor the list stays empty and no UI update is posted.
        if (activity.contactCursor != null) {
            Contact contact;
            for (int i = 0; i < activity.contactCursor.getCount(); i++) {
                // Entries that come back null are skipped.
                contact = Compatibility.getContact(activity.getContentResolver(), activity.contactCursor, i);
                if (contact != null) {
                    activity.allContacts.add(contact);
                }
            }
            // The update is posted before the cursor is closed. It reads only allContacts, never
            // the cursor.
            activity.runOnUiThread(new ContactsUpdateRunnable(this));
            try {
                activity.contactCursor.close();
            } catch (Exception e) {
                // failures while closing the cursor are ignored
            }
        }
    }
}
