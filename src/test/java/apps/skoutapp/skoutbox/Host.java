/*
 * Supplies what the app needs from its host while it runs under Robolectric, plus helpers that
 * drive it as a user would. start wires Picasso, the player service, media playback and the
 * server; settle and seconds run posted and delayed work; find, click and text locate views, tap
 * them and read the screen as indented lines.
 */
package apps.skoutapp.skoutbox;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import apps.skoutapp.skoutbox.libs.audio_playback.AudioPlayerService;
import apps.skoutapp.skoutbox.stubs.ContentServer;

/**
 * The host's part that Robolectric leaves out: Picasso's provider, the bound player service, a
 * decoder for every media (30 s long), and the content server stand-in.
 */
public class Host {

    public static AudioPlayerService service;

    public static ContentServer start(File catalog) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Picasso.get reads its context from this provider.
        Robolectric.setupContentProvider(PicassoProvider.class, "apps.skoutapp.skoutbox.com.squareup.picasso");
        service = Robolectric.setupService(AudioPlayerService.class);
        Intent intent = new Intent(app, AudioPlayerService.class);
        // Binding to the player service through this intent now returns this service's binder, so
        // the app and the tests share the one instance in the static field.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AudioPlayerService.class), service.onBind(intent));
        // The second argument is the preparation delay, here none.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Port 8080, which the catalog's stream and download URLs name.
        return new ContentServer(catalog, 8080);
    }

    /** Lets background work finish and runs what it posts to the main thread; the clock stays. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of idling the main looper and sleeping 25 ms give pool threads about half
        // a second of real time, and each round runs whatever they posted meanwhile.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Lets that many seconds of the app's time pass. */
    public static void seconds(int seconds) throws InterruptedException {
        // Advancing the clock runs delayed main-thread messages that fall due; settle then lets
        // background work they started finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    public static Dialog dialog() {
        // Dismissed dialogs stay in Robolectric's list, hence the isShowing check; the first one
        // still showing wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                return dialog;
        return null;
    }

    public static View find(View view, String name) {
        // A hidden view and its whole subtree never match.
        if (!view.isShown())
            return null;
        // Ids up to 0xFFFFFF, the range View.generateViewId hands out, have no resource entry name
        // to compare, and NO_ID is excluded as well.
        boolean named = view.getId() > 0xFFFFFF && name.equals(view.getResources().getResourceEntryName(view.getId()));
        // Text must match exactly, including case.
        if (named || (view instanceof TextView && name.contentEquals(((TextView) view).getText())))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null)
                return found;
        }
        // Only the root throws, so a miss in one branch lets the search go on in the next.
        if (view.getParent() instanceof View)
            return null;
        throw new IllegalArgumentException("nothing on the screen is " + name);
    }

    /** Clicks the list row, or the clickable view, that holds the view. */
    public static void click(View view) {
        // The walk starts at the view itself and stops at the first hit on any level: a list item
        // becomes an item click at its position, which reaches listeners such as onListItemClick;
        // otherwise the nearest clickable view is clicked, and if none exists nothing happens.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    /** The text shown, each switch's state, each progress bar's value and the art's names. */
    public static String text(View view) {
        // A hidden view, or one entirely clipped off screen, adds nothing, and neither do its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return "";
        String line = "";
        // Switches are checked before plain text views, since they are TextViews too; an empty
        // text view reports its hint in parentheses, and a bar with no fixed value reports
        // (loading).
        if (view instanceof CompoundButton)
            line = (((CompoundButton) view).isChecked() ? "[on] " : "[off] ") + ((TextView) view).getText();
        else if (view instanceof TextView)
            line = ((TextView) view).length() > 0 ? ((TextView) view).getText().toString()
                    : ((TextView) view).getHint() != null ? "(" + ((TextView) view).getHint() + ")" : "";
        else if (view instanceof ProgressBar)
            line = ((ProgressBar) view).isIndeterminate() ? "(loading)" : "progress " + ((ProgressBar) view).getProgress() + "%";
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Only drawables made from a resource carry an id, so images loaded from URLs print
            // nothing.
            int art = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line = art > 0 ? "[" + view.getResources().getResourceEntryName(art) + "]" : "";
        }
        // A TextView "Gospel" followed by "2 media" gives "  Gospel\n  2 media\n", which is the
        // form the tests search for.
        StringBuilder text = new StringBuilder(line.isEmpty() ? "" : "  " + line + "\n");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
