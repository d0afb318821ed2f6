/*
 * Saves and loads the signed-in user in the private "user" preferences file, which it reaches
 * through App's static context. Only name, email, avatar and the blocked flag are written, so the
 * other UserData fields come back unset.
 */
package apps.skoutapp.skoutbox.db;

import android.content.Context;
import android.content.SharedPreferences;

import apps.skoutapp.skoutbox.App;
import apps.skoutapp.skoutbox.pojo.UserData;

public class PreferenceSettings {

    private static SharedPreferences preferences() {
        // This works only after App.onCreate has run, because it goes through App.getContext.
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    // Null until a user has been stored.
    public static UserData getUserData() {
        SharedPreferences preferences = preferences();
        // The name key marks a stored user. The other keys fall back to an empty string or false
        // when they are missing.
        if (!preferences.contains("name"))
            return null;
        UserData user = new UserData();
        user.setName(preferences.getString("name", ""));
        user.setEmail(preferences.getString("email", ""));
        user.setAvatar(preferences.getString("avatar", ""));
        user.setBlocked(preferences.getBoolean("blocked", false));
        return user;
    }

    public static void setUserData(UserData user) {
        // apply writes to disk in the background, but a getUserData call straight after it already
        // sees the new values.
        preferences().edit()
                .putString("name", user.getName())
                .putString("email", user.getEmail())
                .putString("avatar", user.getAvatar())
                .putBoolean("blocked", user.isBlocked())
                .apply();
    }
}
