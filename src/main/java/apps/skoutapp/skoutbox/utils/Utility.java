/*
 * Helpers around the subscription: Base64 text decoding, the billing preferences that hold plan
 * and expiry, the blocked check on the stored user, and a dialog offering to subscribe. The static
 * methods take a context per call; the instance methods use the one given to the constructor.
 */
package apps.skoutapp.skoutbox.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.db.PreferenceSettings;
import apps.skoutapp.skoutbox.pojo.UserData;
import apps.skoutapp.skoutbox.ui.activities.SubscriptionActivity;

public class Utility {

    private final Context context;

    public Utility(Context context) {
        this.context = context;
    }

    public static String getBase64DecodedString(String encoded) {
        // Base64.decode throws IllegalArgumentException on bad input; the decoded bytes are read
        // as UTF-8.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    // The subscription's "plan" and its "expiry" in ms since the epoch.
    public static SharedPreferences getUserBillingData(Context context) {
        return context.getSharedPreferences("billing", Context.MODE_PRIVATE);
    }

    public static void setUserBillingData(Context context, String plan, long expiry) {
        getUserBillingData(context).edit().putString("plan", plan).putLong("expiry", expiry).apply();
    }

    public static boolean isSubscriptionActive(Context context) {
        // A missing expiry reads as 0, so a user with no stored plan is inactive, and an expiry
        // equal to now already counts as ended.
        return getUserBillingData(context).getLong("expiry", 0) > System.currentTimeMillis();
    }

    public boolean isUserBlocked() {
        UserData user = PreferenceSettings.getUserData();
        // No stored user, as before the account screen has loaded one, counts as not blocked.
        return user != null && user.isBlocked();
    }

    public void show_play_subscribe_alert(String mediaType) {
        // The context has to be able to show a dialog, such as an Activity; mediaType fills the
        // message's placeholder.
        new AlertDialog.Builder(context)
                .setTitle(R.string.start_sub_hint)
                .setMessage(context.getString(R.string.play_subscribe_alert, mediaType))
                .setPositiveButton(R.string.Subscribe,
                        (dialog, which) -> context.startActivity(new Intent(context, SubscriptionActivity.class)))
                .setNegativeButton(R.string.Later, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
