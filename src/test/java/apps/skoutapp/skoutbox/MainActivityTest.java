/*
 * Robolectric tests of the main screen: which fragment is shown, what the bottom tabs and the
 * "more" sheet open, the subscription prompt, and full-screen toggling. The activity, the tap and
 * screen helpers and Host come from AppTest. Each test reads the result from the shown fragment,
 * the activity's started-intent queue or the current dialog. The two private helpers turn these
 * results into short strings that the assertions compare.
 */
package apps.skoutapp.skoutbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.Robolectric;

import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessage;
import apps.skoutapp.skoutbox.ui.activities.MainActivity;
import apps.skoutapp.skoutbox.utils.FullScreenHelper;

public class MainActivityTest extends AppTest {

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call checks only
     * the newest launch that has not been read yet. The short class name starts with a dot because
     * the class is inside the app package.
     */
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * Builds "<fragment class> <path argument>", for example "HomeFragment media".
     * requireArguments throws if the fragment was created without arguments.
     */
    private String fragment() {
        return shown().getClass().getSimpleName() + " " + shown().requireArguments().getString("path");
    }

    @Test
    public void startsWithHomeToolbarHiddenPlayerAndTheBoundService() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertNotNull(activity.getSupportActionBar());
        assertEquals("HomeFragment media", fragment());
        // A peek height of 0 means the mini player stays hidden until something plays.
        assertEquals(0, BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getPeekHeight());
        assertEquals(".libs.audio_playback.AudioPlayerService", shadowOf(activity).getNextStartedService().getComponent().getShortClassName());
        // Exactly one connection means the activity binds to the player service once at startup,
        // as well as starting it.
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void playerMessagesBeforeTheServiceConnectsAreSkipped() {
        // A separate activity that is only created never gets a service connection. The test
        // passes if handleMessage returns without throwing while the player is still missing.
        Robolectric.buildActivity(MainActivity.class).create().get()
                .handleMessage(new LocalMessage(R.id.player_state_changed, 0));
    }

    @Test
    public void tabsOpenTheirScreensAndHighlightTheChosenOne() throws Exception {
        tap("navigation_explore");
        assertEquals("CategoriesFragment categories", fragment());
        // The chosen tab is drawn at full alpha and the others at 0.5.
        assertEquals(1f, activity.findViewById(R.id.navigation_explore).getAlpha(), 0);
        assertEquals(0.5f, activity.findViewById(R.id.navigation_home).getAlpha(), 0);
        tap("navigation_trending");
        assertEquals("TrendingMediaFragment media?sort=views", fragment());
        tap("navigation_search");
        // Search launches its own activity, not a fragment, so it is checked through the
        // started-intent queue.
        assertEquals(".ui.activities.SearchActivity", started());
        tap("navigation_more");
        assertTrue(screen().contains("Bookmarks"));
    }

    @Test
    public void moreSheetEntriesOpenTheirScreens() throws Exception {
        // Each entry is "viewId expectedFragment expectedPath". For "nav_videos MediaFragment
        // media?type=video", the test taps nav_videos and expects fragment() to return
        // "MediaFragment media?type=video".
        String[] entries = {"nav_livestreams LiveStreamsFragment livestreams", "nav_playlist MyPlaylistFragment playlist",
                "nav_bookmarks BookmarksFragment bookmarks", "nav_videos MediaFragment media?type=video",
                "nav_audios MediaFragment media?type=audio"};
        for (String entry : entries) {
            // The sheet is reopened on every pass because choosing an entry closes it, as the null
            // dialog check below shows.
            tap("navigation_more");
            tap(entry.split(" ")[0]);
            assertNull(Host.dialog());
            assertEquals(entry.substring(entry.indexOf(' ') + 1), fragment());
        }
        tap("navigation_more");
        tap("cancel_buttom_sheet");
        assertNull(Host.dialog());
    }

    @Test
    public void subscriptionDialogSubscribesOrWaits() throws Exception {
        tap("navigation_more");
        tap("nav_subscription");
        assertTrue(screen().contains(activity.getString(R.string.start_subscription_hint)));
        // "Later" only closes the dialog, so the sheet and the dialog have to be opened again
        // before "Subscribe" is tried.
        tap("Later");
        assertNull(Host.dialog());
        tap("navigation_more");
        tap("nav_subscription");
        tap("Subscribe");
        assertEquals(".ui.activities.SubscriptionActivity", started());
    }

    @Test
    public void fullScreenHidesAndShowsTheGivenViews() {
        View toolbar = activity.findViewById(R.id.toolbar);
        View decor = activity.getWindow().getDecorView();
        FullScreenHelper helper = new FullScreenHelper(activity, toolbar);
        helper.enterFullScreen();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        helper.exitFullScreen();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // Leaving full screen sets the flags to exactly LAYOUT_STABLE, so every other system UI
        // flag is cleared, not just FULLSCREEN.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
    }
}
