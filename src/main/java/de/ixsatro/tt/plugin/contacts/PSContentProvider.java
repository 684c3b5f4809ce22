/*
 * Answers a query on GET_URI with details of one contact, packed into the extras of an empty
 * cursor rather than into rows. The selection argument is taken as a lookup path, such as the
 * key/id string PSContactsActivity returns. The projection names which extra groups, PHONE and
 * EMAIL, to add beside the display name. Any other URI, or a lookup that finds no row, yields the
 * same kind of cursor with empty extras, and insert, delete and update throw.
 */
package de.ixsatro.tt.plugin.contacts;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;

public final class PSContentProvider extends ContentProvider {
    public static final Uri GET_URI = Uri.parse("content://de.ixsatro.tt.plugin.contacts/get");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final Bundle extras = new Bundle();

        // Here selection is not an SQL filter; it is only used as a path segment below.
        if (GET_URI.equals(uri)) {
            final ContentResolver resolver = getContext().getContentResolver();

            // Appending "abc/42" gives a URI ending in lookup/abc/42, the form the contacts
            // provider resolves by lookup key with the row id alongside.
            final Uri lookupUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, selection);
            final Cursor c = resolver.query(lookupUri, null, null, null, null);
            try {
                // Only the first row is read, and NAME is set whenever a row exists, whatever the
                // projection holds.
                if (c.moveToFirst()) {
                    final String id = c.getString(c.getColumnIndex(Contacts._ID));
                    final String name = c.getString(c.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
                    extras.putString("NAME", name);

                    // A null projection returns just NAME; a repeated entry runs its query again
                    // and replaces the earlier list under the same key.
                    for (final String p : projection == null ? new String[0] : projection) {
                        if ("PHONE".equals(p)) {
                            final String hasPhoneNumber = c.getString(c.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
                            // The flag is read as a string, so "1" means the contact has numbers;
                            // otherwise no PHONE key is added at all, while EMAIL always gets a
                            // list, possibly empty.
                            if ("1".equals(hasPhoneNumber)) {
                                // Phone rows are filtered by the contact's row id taken from the
                                // lookup row, giving one list entry per number row.
                                final Cursor phones = resolver.query(CommonDataKinds.Phone.CONTENT_URI, null, CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                                final ArrayList<String> list = new ArrayList<String>(phones.getCount());

                                while (phones.moveToNext()) {
                                    final String number = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                                    list.add(number);
                                }

                                extras.putStringArrayList("PHONE", list);
                                phones.close();
                            }
                        } else if ("EMAIL".equals(p)) {
                            final Cursor emails = resolver.query(CommonDataKinds.Email.CONTENT_URI, null, CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
                            final ArrayList<String> list = new ArrayList<String>(emails.getCount());

                            while (emails.moveToNext()) {
                                final String email = emails.getString(emails.getColumnIndex(CommonDataKinds.Email.DATA));
                                list.add(email);
                            }

                            extras.putStringArrayList("EMAIL", list);
                            emails.close();
                        }
                    }
                }
            } finally {
                // Closed in finally so the lookup cursor is released even if a column read throws.
                c.close();
            }
        }

        // Returned for every URI, so callers read results only through getExtras().
        return new PSCursor(extras);
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Has no columns and so no rows; its only content is the bundle handed back by getExtras().
     */
    public static final class PSCursor extends MatrixCursor {
        private final Bundle mExtras;

        public PSCursor(final Bundle extras) {
            super(new String[] {});
            mExtras = extras;
        }

        @Override
        public Bundle getExtras() {
            return mExtras;
        }
    }
}
