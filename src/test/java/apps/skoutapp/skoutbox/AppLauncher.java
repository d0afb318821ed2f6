/*
 * Runs one scripted session of the app, driven by system properties: "catalog" picks the served
 * file, "downloads" a folder copied into the app's downloads, and "tap" a comma-separated list of
 * steps. It keeps its own stack of activity controllers, starting the activities the app requests
 * and closing finished ones after each step. After the start and after every step it prints the
 * top activity's text and writes its picture.
 */
package apps.skoutapp.skoutbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

import apps.skoutapp.skoutbox.stubs.ContentServer;
import apps.skoutapp.skoutbox.ui.activities.MainActivity;

/**
 * Starts the app as its host would and plays a user's taps (see README), printing the screen after
 * each and drawing it to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class AppLauncher {

    /**
     * Controllers of the open activities, most recent on top; the bottom one is never popped.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * Count of pictures written so far, which numbers the files.
     */
    private int screens;

    @Test
    public void launch() throws Exception {
        // Without the property, stubs/catalog.json under the working directory is served.
        ContentServer server = Host.start(new File(System.getProperty("catalog", "stubs/catalog.json")));
        try {
            String downloads = System.getProperty("downloads");
            // Copied before MainActivity starts, so screens that list downloads already see the
            // files.
            File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            for (File file : downloads == null ? new File[0] : new File(downloads).listFiles())
                Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
            activities.push(Robolectric.buildActivity(MainActivity.class).setup());
            Host.settle();
            print("start");
            // Steps are trimmed and empty ones skipped, so "a, b," gives two steps and an absent
            // property gives none.
            for (String tap : System.getProperty("tap", "").split(",")) {
                if (!tap.isEmpty()) {
                    tap(tap.trim());
                    print("after " + tap.trim());
                }
            }
        } finally {
            // Stopped even when a step throws, so the port is freed.
            server.stop();
        }
    }

    private Activity top() {
        return activities.peek().get();
    }

    /**
     * Runs one step against the showing dialog if there is one, else the top activity, then lets
     * the app's requests play out.
     */
    private void tap(String tap) throws Exception {
        Dialog dialog = Host.dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        // equals > 0 needs a name before '=', so a step that starts with '=' is looked up as text
        // and clicked.
        int equals = tap.indexOf('=');
        // "back" goes to a showing dialog first. "wait=N" is tested before the general name=text
        // form, or "wait=5" would look for a field named wait. "search_query=praise" types into
        // that EditText, and anything else is a view name or visible text to click.
        if (tap.equals("back") && dialog != null)
            dialog.onBackPressed();
        else if (tap.equals("back"))
            top().onBackPressed();
        else if (tap.startsWith("wait="))
            Host.seconds(Integer.parseInt(tap.substring(5)));
        else if (equals > 0)
            ((EditText) Host.find(root, tap.substring(0, equals))).setText(tap.substring(equals + 1));
        else
            Host.click(Host.find(root, tap));
        Host.settle();
        // Starts the activities the app asked for and drops the finished ones, as Android would.
        Intent intent;
        // Each requested activity pauses and stops the one below, is built from its own intent so
        // its extras reach it, and settles before the next request.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            activities.peek().pause().stop();
            // The intent must name its component; the class is loaded by that name.
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            activities.push(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
            Host.settle();
        }
        // Each finished activity is destroyed and the one beneath restarts and resumes, as
        // returning to it would.
        while (activities.size() > 1 && top().isFinishing()) {
            activities.pop().pause().stop().destroy();
            activities.peek().restart().resume();
            Host.settle();
        }
    }

    private void print(String title) throws Exception {
        Activity activity = top();
        // uiMode's night bits show which theme the top activity actually received.
        int night = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        StringBuilder text = new StringBuilder("== " + title + ": " + activity.getClass().getSimpleName()
                + (night == Configuration.UI_MODE_NIGHT_YES ? " (night mode)" : " (day mode)") + "\n");
        View decor = activity.getWindow().getDecorView();
        // The picture matches the decor's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        text.append(Host.text(decor));
        decor.draw(canvas);
        Dialog dialog = Host.dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            text.append("-- dialog\n");
            text.append(Host.text(window));
            // A dialog is drawn centred horizontally and against the bottom edge: a 1080 px
            // picture with a 900 px dialog shifts it (1080 − 900) / 2 = 90 px right.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, bitmap.getHeight() - window.getHeight());
            window.draw(canvas);
        }
        System.out.print(text);
        // The pre-increment names the first picture screen-1.png; FileOutputStream needs the
        // target folder to exist already.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + (++screens) + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
