/*
 * Keeps the application context in a static field, set in onCreate, so code without a Context of
 * its own can reach it, and starts the Facebook SDK with that context.
 */
package apps.skoutapp.skoutbox;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FacebookSdk.sdkInitialize(context);
    }
}
