/*
 * Tests the contacts plug-in against the contacts stub under Robolectric: the activity started by
 * the custom PICK action, and the provider's GET_URI, which answers with a contact's data in the
 * cursor's extras. Every test starts from two fresh contacts, Anna with one email and two numbers
 * and Ben with only an email. start runs the activity through its whole start-up, and get queries
 * with the lookup string as selection and returns the cursor's extras bundle.
 */
package de.ixsatro.tt.plugin.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsPluginTest {
    /**
     * URI of Anna's contact row, handed back as the picker's result in picksContact.
     */
    private Uri mAnna;

    @Before
    public void setUp() {
        // Anna is added first, so she gets row id 1 and Ben 2; the lookups "anna/1" and "ben/2"
        // expected below rely on this order.
        final ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        mAnna = contacts.add("anna", "Anna Berg", "anna@b.de", "030 1", "0170 2");
        contacts.add("ben", "Ben Kurz", "ben@k.de");
    }

    private static Activity start(final Intent intent) {
        return Robolectric.buildActivity(PSContactsActivity.class, intent).setup().get();
    }

    private static Bundle get(final Uri uri, final String lookup, final String... projection) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, projection, lookup, null, null).getExtras();
    }

    @Test
    public void picksContact() {
        final Intent intent = new Intent("de.ixsatro.tt.plugin.contacts.PICK");
        assertEquals(PSContactsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final Activity activity = start(intent);
        final ShadowActivity shadow = shadowOf(activity);
        final Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // The activity starts a chooser wrapping the pick request, so the pick intent is read from
        // its EXTRA_INTENT.
        final Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Contacts.CONTENT_URI, pick.getData());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(mAnna));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The expected lookup joins the contact's lookup key and row id with a slash, here "anna"
        // and 1.
        assertEquals("anna/1", shadow.getResultIntent().getStringExtra("lookup"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherActionFinishesAtOnce() {
        final Activity activity = start(new Intent(Intent.ACTION_VIEW));
        assertTrue(activity.isFinishing());
        // An action other than PICK must not open any picker.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickerWithoutDataGivesNoResult() {
        final Activity activity = start(new Intent("de.ixsatro.tt.plugin.contacts.PICK"));
        final ShadowActivity shadow = shadowOf(activity);
        // A cancelled picker with no data intent must pass the cancel code on and still finish the
        // activity.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getsContact() {
        assertEquals("Bundle[{NAME=Anna Berg, EMAIL=[anna@b.de], PHONE=[030 1, 0170 2]}]", get(PSContentProvider.GET_URI, "anna/1", "PHONE", "EMAIL").toString());
        // With a null projection only NAME comes back, so NAME is given without being asked for
        // while PHONE and EMAIL need naming.
        assertEquals("Bundle[{NAME=Anna Berg}]", get(PSContentProvider.GET_URI, "anna/1", (String[]) null).toString());
    }

    @Test
    public void contactWithoutPhoneHasNoPhoneKey() {
        // Ben has no numbers, so PHONE is left out instead of given as an empty list.
        assertEquals("Bundle[{NAME=Ben Kurz, EMAIL=[ben@k.de]}]", get(PSContentProvider.GET_URI, "ben/2", "PHONE", "EMAIL").toString());
    }

    @Test
    public void otherUriGivesEmptyExtras() {
        // A path appended to GET_URI gives an empty bundle rather than an error.
        assertTrue(get(Uri.withAppendedPath(PSContentProvider.GET_URI, "x"), "anna/1").isEmpty());
    }
}
