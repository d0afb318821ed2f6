/*
 * Base for tests that need the running app. Each test gets a fresh server on the catalog and a
 * settled MainActivity, and both are torn down afterwards. The helpers find views on whichever
 * window is in front.
 */
package apps.skoutapp.skoutbox;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import apps.skoutapp.skoutbox.stubs.ContentServer;
import apps.skoutapp.skoutbox.ui.activities.MainActivity;

/** Starts the app from MainActivity against the content stand-in, as AppLauncher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    ContentServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        server = Host.start(new File("stubs/catalog.json"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.settle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Read from disk on each call, so a test may change the returned object freely.
     */
    static JSONObject catalog() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/catalog.json").toPath())));
    }

    View root() {
        // A showing dialog covers the activity, so taps and screen text go to it first.
        return (Host.dialog() != null ? Host.dialog().getWindow() : activity.getWindow()).getDecorView();
    }

    void tap(String name) throws Exception {
        Host.click(Host.find(root(), name));
        Host.settle();
    }

    String screen() {
        return Host.text(root());
    }

    Fragment shown() {
        // The fragment now placed in the main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
