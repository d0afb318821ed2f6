package apps.skoutapp.skoutbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;

import apps.skoutapp.skoutbox.libs.audio_playback.AudioPlayerService;
import apps.skoutapp.skoutbox.ui.activities.SearchActivity;
import apps.skoutapp.skoutbox.ui.activities.SubscriptionActivity;
import apps.skoutapp.skoutbox.ui.fragments.BookmarksFragment;
import apps.skoutapp.skoutbox.ui.fragments.CategoriesFragment;
import apps.skoutapp.skoutbox.ui.fragments.HomeFragment;
import apps.skoutapp.skoutbox.ui.fragments.LiveStreamsFragment;
import apps.skoutapp.skoutbox.ui.fragments.MediaFragment;
import apps.skoutapp.skoutbox.ui.fragments.MyPlaylistFragment;
import apps.skoutapp.skoutbox.ui.fragments.TrendingMediaFragment;
import apps.skoutapp.skoutbox.utils.FullScreenHelper;

public class MainActivityTest extends AppTest {

    private String startedActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startsWithHomeToolbarHiddenPlayerAndTheBoundService() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertNotNull(activity.getSupportActionBar());
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(0, BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getPeekHeight());
        assertEquals(AudioPlayerService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void tabsOpenTheirScreensAndHighlightTheChosenOne() throws Exception {
        tap("navigation_explore");
        assertTrue(shown() instanceof CategoriesFragment);
        assertEquals(1f, activity.findViewById(R.id.navigation_explore).getAlpha(), 0);
        assertEquals(0.5f, activity.findViewById(R.id.navigation_home).getAlpha(), 0);
        tap("navigation_trending");
        assertTrue(shown() instanceof TrendingMediaFragment);
        tap("navigation_home");
        assertTrue(shown() instanceof HomeFragment);
        tap("navigation_search");
        assertEquals(SearchActivity.class.getName(), startedActivity());
        tap("navigation_more");
        assertTrue(screen().contains("Bookmarks"));
    }

    @Test
    public void moreSheetEntriesOpenTheirScreens() throws Exception {
        String[][] entries = {{"nav_livestreams", "LiveStreamsFragment"}, {"nav_playlist", "MyPlaylistFragment"},
                {"nav_bookmarks", "BookmarksFragment"}, {"nav_videos", "video"}, {"nav_audios", "audio"}};
        for (String[] entry : entries) {
            tap("navigation_more");
            tap(entry[0]);
            assertNull(dialog());
            String path = shown().getArguments() == null ? "" : shown().getArguments().getString("path");
            assertTrue(entry[0], shown().getClass().getSimpleName().equals(entry[1]) || path.equals("media?type=" + entry[1]));
        }
        tap("navigation_more");
        tap("cancel_buttom_sheet");
        assertNull(dialog());
    }

    @Test
    public void subscriptionDialogSubscribesOrWaits() throws Exception {
        tap("navigation_more");
        tap("nav_subscription");
        assertTrue(screen().contains(activity.getString(R.string.start_subscription_hint)));
        tap("Later");
        assertNull(dialog());
        tap("navigation_more");
        tap("nav_subscription");
        tap("Subscribe");
        assertEquals(SubscriptionActivity.class.getName(), startedActivity());
    }

    @Test
    public void fullScreenHidesAndShowsTheGivenViews() {
        View toolbar = activity.findViewById(R.id.toolbar);
        FullScreenHelper helper = new FullScreenHelper(activity, toolbar);
        helper.enterFullScreen();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        helper.exitFullScreen();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
