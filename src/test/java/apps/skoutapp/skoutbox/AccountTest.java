/*
 * Robolectric tests of the account screen, night mode and subscription state, run against the
 * catalog that AppTest serves.
 */
package apps.skoutapp.skoutbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import apps.skoutapp.skoutbox.db.PreferenceSettings;
import apps.skoutapp.skoutbox.ui.activities.SubscriptionActivity;
import apps.skoutapp.skoutbox.ui.fragments.MoreFragment;
import apps.skoutapp.skoutbox.utils.InitApplication;
import apps.skoutapp.skoutbox.utils.JsonParser;
import apps.skoutapp.skoutbox.utils.Utility;

public class AccountTest extends AppTest {

    @Test
    public void profilePictureOpensTheAccountWhichStoresTheServersUser() throws Exception {
        // The toolbar's profile image leads to MoreFragment, whose user fetch has settled by the
        // time tap returns.
        tap("profileImageToolbar");
        assertTrue(shown() instanceof MoreFragment);
        // Host.text puts each text view on its own line, indented by two spaces, so this checks
        // that the name is directly followed by the email.
        assertTrue(screen().contains("Amara Obi\n  amara@example.com"));
        assertEquals("Amara Obi", PreferenceSettings.getUserData().getName());
        // Parsing the catalog's user must leave the subscription inactive.
        assertFalse(Utility.isSubscriptionActive(activity));
    }

    @Test
    public void nightModeSwitchBringsMainActivityBackInNightMode() throws Exception {
        tap("profileImageToolbar");
        tap("night_mode");
        assertTrue(InitApplication.getInstance().isNightModeEnabled());
        // The app-wide default must follow the saved choice once the main activity has come back.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void subscribeOnThisHostSaysBillingIsUnavailableAndStoresNothing() throws Exception {
        // Built directly, outside MainActivity, with no billing data stored yet.
        Activity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertTrue(Host.text(subscription.getWindow().getDecorView()).contains("You have no subscription"));
        subscription.findViewById(R.id.subscribe).performClick();
        Host.settle();
        assertTrue(Host.text(subscription.getWindow().getDecorView()).contains("Billing is unavailable"));
        // A purchase that cannot start must write no expiry.
        assertFalse(Utility.isSubscriptionActive(activity));
    }

    @Test
    public void getUserStoresBillingDataOnlyForASubscribedUser() throws Exception {
        JSONObject user = catalog();
        user.getJSONObject("user").put("subscribe_plan", "monthly")
                .put("subscribe_expiry_date", String.valueOf(System.currentTimeMillis() + 60000));
        // The first parse, with plan and expiry but the catalog's own "subscribed" value, must
        // leave the subscription inactive; with "subscribed" set to 0 the same user makes it
        // active, and the subscription screen then shows the plan.
        JsonParser.getUser(activity, user);
        assertFalse(Utility.isSubscriptionActive(activity));
        user.getJSONObject("user").put("subscribed", 0);
        JsonParser.getUser(activity, user);
        assertTrue(Utility.isSubscriptionActive(activity));
        Activity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertTrue(Host.text(subscription.getWindow().getDecorView()).contains("Plan monthly, active until"));
    }
}
