// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see core.LinphoneCore); no SIP, audio or video.
package org.linphone.compatibility;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.linphone.Contact;

/** Reads the phone book (name and number of each phone entry). */
public class Compatibility {

    public static Cursor getContactsCursor(ContentResolver cr) {
        return cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
    }

    public static Contact getContact(ContentResolver cr, Cursor cursor, int position) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return new Contact(cursor.getString(0), cursor.getString(1));
    }
}
