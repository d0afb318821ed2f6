/*
 * Keeps the night-mode choice in the "settings" preferences behind one shared instance; it is off
 * until set.
 */
package apps.skoutapp.skoutbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

import apps.skoutapp.skoutbox.App;

public class InitApplication {

    private static final String NIGHT_MODE = "night_mode";
    private static final InitApplication instance = new InitApplication();

    public static InitApplication getInstance() {
        return instance;
    }

    /**
     * Looked up on each call from App's context, so the instance holds no state of its own.
     */
    private SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isNightModeEnabled() {
        return preferences().getBoolean(NIGHT_MODE, false);
    }

    public void setIsNightModeEnabled(boolean nightModeEnabled) {
        // apply writes to disk in the background, but the next read already sees the new value.
        preferences().edit().putBoolean(NIGHT_MODE, nightModeEnabled).apply();
    }
}
