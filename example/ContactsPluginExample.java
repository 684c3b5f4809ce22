/* The start: plays the host app and the contact picker around the plug-in. mvn -q test -Dtest=ContactsPluginExample */
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.providers.contacts.ContactsProvider;

import de.ixsatro.tt.plugin.contacts.PSContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsPluginExample {
    @Test
    public void run() throws Exception {
        // Registers the contacts stub under the contacts authority, so the plug-in's queries on
        // the device's contacts reach it.
        final ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // LinkedHashMap keeps insertion order, so Anna is picked and printed before Ben.
        final Map<String, Uri> device = new LinkedHashMap<>();
        // Each add returns the contact URI ending in the new row id, 1 for Anna and 2 for Ben in
        // this order; Ben is added without phone numbers.
        device.put("Anna Berg", contacts.add("anna", "Anna Berg", "anna@berg.de", "030 1234567", "0170 7654321"));
        device.put("Ben Kurz", contacts.add("ben", "Ben Kurz", "ben@kurz.de"));

        for (final String picked : device.keySet()) {
            final Intent intent = new Intent("de.ixsatro.tt.plugin.contacts.PICK");
            // Finds the activity through the custom action rather than naming its class; if no
            // activity declares that action, resolveActivity gives null and this line throws.
            final String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            // Running the activity through setup makes it start its own picker for a result, which
            // the shadow records.
            final ShadowActivity activity = shadowOf(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get());
            // Answers that recorded request as the device's contact picker would, with the picked
            // contact's URI as data.
            activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(device.get(picked)));
            // The lookup string from the plug-in's result becomes the selection of the query
            // below.
            final String lookup = activity.getResultIntent().getStringExtra("lookup");
            // The answer comes in the cursor's extras bundle, not in rows, and the projection
            // names the fields wanted.
            final Bundle extras = RuntimeEnvironment.getApplication().getContentResolver().query(PSContentProvider.GET_URI, new String[] {"PHONE", "EMAIL"}, lookup, null, null).getExtras();
            System.out.println(picked + ": result " + activity.getResultCode() + ", lookup " + lookup + ": " + extras);
        }
    }
}
