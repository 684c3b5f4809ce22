/* Stand-in for the device's contacts provider (com.android.contacts): contacts, phones and emails in in-memory SQLite. */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

public final class ContactsProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup, display_name)");
        mDb.execSQL("CREATE TABLE phones (contact_id, data1)");
        mDb.execSQL("CREATE TABLE emails (contact_id, data1)");
        return true;
    }

    public Uri add(final String lookupKey, final String name, final String email, final String... numbers) {
        final ContentValues values = new ContentValues();
        values.put(Contacts.LOOKUP_KEY, lookupKey);
        values.put(Contacts.DISPLAY_NAME, name);
        final Uri uri = insert(Contacts.CONTENT_URI, values);

        values.clear();
        values.put(Email.CONTACT_ID, ContentUris.parseId(uri));
        values.put(Email.DATA, email);
        insert(Email.CONTENT_URI, values);
        for (final String number : numbers) {
            values.put(Phone.NUMBER, number);
            insert(Phone.CONTENT_URI, values);
        }
        return uri;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert(uri.getLastPathSegment(), null, values));
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Contact lookups here ignore the caller's projection, selection and sort order and return
        // fixed columns, unlike the platform provider, which applies them.
        if ("contacts".equals(uri.getPathSegments().get(0))) {
            return mDb.rawQuery("SELECT _id, lookup, display_name, EXISTS (SELECT 1 FROM phones WHERE contact_id = contacts._id) AS has_phone_number"
                    + " FROM contacts WHERE _id = ?", new String[] {uri.getLastPathSegment()});
        }
        return mDb.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(final Uri uri) {
        // Gives null for every URI, unlike the platform provider, which reports a MIME type for
        // contact and data URIs.
        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
