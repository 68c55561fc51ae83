package com.dortador.sdk.activity;

import android.database.Cursor;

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
        // Each load keeps its own cursor, so a second load started meanwhile neither moves nor
        // closes it.
        Cursor cursor = activity.contactCursor = Compatibility.getContactsCursor(activity.getContentResolver());
        // A new list is filled and then replaces allContacts, so the displayed list is never changed here.
        ArrayList<Contact> contacts = new ArrayList<>();
        // With a null cursor allContacts is left as it is and no UI update is posted.
        if (cursor != null) {
            Contact contact;
            for (int i = 0; i < cursor.getCount(); i++) {
                // Entries that come back null are skipped.
                contact = Compatibility.getContact(activity.getContentResolver(), cursor, i);
                if (contact != null) {
                    contacts.add(contact);
                }
            }
            activity.allContacts = contacts;
            // The update is posted before the cursor is closed. It reads only allContacts, never
            // the cursor.
            activity.runOnUiThread(new ContactsUpdateRunnable(this));
            try {
                cursor.close();
            } catch (Exception e) {
                // failures while closing the cursor are ignored
            }
        }
    }
}
