/*
 * Lets another app pick a contact and get back a reference to it. An intent with the plugin's PICK
 * action opens the system contact picker through a chooser. The picked contact's row is read and
 * returned as a "lookup" extra, and the activity finishes either way.
 */
package de.ixsatro.tt.plugin.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;

public final class PSContactsActivity extends Activity {

    private static final String ACTION_PICK = "de.ixsatro.tt.plugin.contacts.PICK";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        // Any other action finishes at once without setting a result, so the caller gets the
        // default cancelled result.
        if (ACTION_PICK.equals(intent.getAction())) {
            final Intent pick = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
            startActivityForResult(Intent.createChooser(pick, null), 1);
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
        case 1:
            if (null != data) {
                final Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                if (null != cursor) {
                    try {
                        if (cursor.moveToFirst()) {
                            final String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                            final String lookupKey = cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY));

                            // Joins the lookup key and row id with a slash, e.g. key "abc" and id
                            // "42" give "abc/42", the path form a contacts lookup URI takes.
                            setResult(RESULT_OK, new Intent().putExtra("lookup", lookupKey + '/' + id));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            break;
        }
        // Runs for every request code; if nothing was picked or the row was missing, no result was
        // set and the caller sees a cancel.
        finish();
    }
}
