/*
 * Robolectric tests of audio playback driven from list rows: the mini player in the bottom sheet,
 * its controls, the full player screen and the subscription preview limit. Each test taps a titled
 * row to start playback, moves simulated time forward with Host.seconds, and then reads the shared
 * player from the bound service through player(). The player's state is checked against what the
 * bottom sheet shows. Whether the sheet is visible is judged by its peek height: above 0 while
 * there is something to play, and 0 once the queue ends.
 */
package apps.skoutapp.skoutbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.Robolectric;

import apps.skoutapp.skoutbox.db.PreferenceSettings;
import apps.skoutapp.skoutbox.libs.audio_playback.PlayerAdapter;
import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessageManager;
import apps.skoutapp.skoutbox.pojo.UserData;
import apps.skoutapp.skoutbox.ui.activities.AudioPlayerActivity;
import apps.skoutapp.skoutbox.utils.Utility;

public class PlayerTest extends AppTest {

    private PlayerAdapter player() {
        // Both the mini player and the full player screen work on this one holder, which is why a
        // pause from either screen shows up here.
        return Host.service.getMediaPlayerHolder();
    }

    private String miniTitle() {
        return ((TextView) activity.findViewById(R.id.bottom_sheet).findViewById(R.id.title)).getText().toString();
    }

    private int peekHeight() {
        return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getPeekHeight();
    }

    @Test
    public void tappedRowPlaysInTheMiniPlayerWithTheListAsQueue() throws Exception {
        tap("Morning Praise");
        assertEquals("Morning Praise", miniTitle());
        assertTrue(Host.text(activity.findViewById(R.id.bottom_sheet)).contains("Grace Choir"));
        // A positive peek height shows that the sheet, hidden at startup, has been revealed.
        assertTrue(peekHeight() > 0);
        Host.seconds(3);
        ProgressBar progress = activity.findViewById(R.id.bottom_progress);
        assertEquals(10, progress.getProgress());
        // On its own, a progress broadcast carrying 31000 does not move the bar. It still reads 10
        // after settling.
        LocalMessageManager.getInstance().send(R.id.audio_player_progress, 31000);
        Host.settle();
        assertEquals(10, progress.getProgress());
        // Next moves to the following row of the list that was tapped, which shows the list is
        // used as the queue.
        tap("Next");
        assertEquals("Laugh Out Loud", miniTitle());
    }

    @Test
    public void controlsPauseSkipRepeatAndEndTheQueueUnlessTheUserIsBlocked() throws Exception {
        tap("Morning Praise");
        tap("play_pause");
        assertEquals(PlayerAdapter.PAUSED, player().getState());
        // While paused, the sheet's toggle shows the play icon.
        assertTrue(Host.text(activity.findViewById(R.id.bottom_sheet)).contains("[music_play_button]"));
        tap("play_pause");
        tap("Next");
        tap("Prev");
        assertEquals("Morning Praise", miniTitle());
        Host.seconds(4);
        tap("Prev");
        assertEquals("Morning Praise", miniTitle());
        // After a reset and 31 more simulated seconds, the player is playing Morning Praise again,
        // and a later Prev does not leave it reset.
        player().reset();
        Host.seconds(31);
        assertEquals("Morning Praise", miniTitle());
        assertEquals(PlayerAdapter.PLAYING, player().getState());
        tap("Prev");
        assertFalse(player().isReset());
        tap("The Late Talk");
        UserData blocked = new UserData();
        blocked.setName("Blocked");
        blocked.setBlocked(true);
        // With a blocked user, Next on the last queued item still leaves the mini player showing.
        // With a default UserData, the same Next hides it.
        PreferenceSettings.setUserData(blocked);
        tap("Next");
        assertTrue(peekHeight() > 0);
        PreferenceSettings.setUserData(new UserData());
        tap("Next");
        assertEquals(0, peekHeight());
    }

    @Test
    public void miniPlayerOpensTheFullPlayer() throws Exception {
        tap("Laugh Out Loud");
        tap("bottom_sheet");
        assertEquals(AudioPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Robolectric does not launch started intents by itself, so the test builds the full
        // player activity itself. It then checks that the full screen shows the current item and
        // controls the same player.
        AudioPlayerActivity full = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
        Host.settle();
        assertTrue(Host.text(full.getWindow().getDecorView()).contains("Tunde Jokes"));
        Host.click(Host.find(full.getWindow().getDecorView(), "play_pause"));
        assertEquals(PlayerAdapter.PAUSED, player().getState());
    }

    @Test
    public void subscriptionGateStopsAfterThePreviewUnlessSubscribed() throws Exception {
        tap("Laugh Out Loud");
        // After the 6-second preview, the video is paused and the subscribers prompt is shown.
        Host.seconds(6);
        assertEquals(PlayerAdapter.PAUSED, player().getState());
        assertTrue(screen().contains("This video is for subscribers"));
        tap("Later");
        tap("Evening Praise");
        // Audio is paused straight away, with no simulated time passing before the prompt appears.
        assertEquals(PlayerAdapter.PAUSED, player().getState());
        assertTrue(screen().contains("This audio is for subscribers"));
        tap("Later");
        // A billing expiry one second in the past still triggers the gate. One 60 seconds ahead
        // lets playback run past the preview with no dialog.
        Utility.setUserBillingData(activity, "monthly", System.currentTimeMillis() - 1000);
        tap("Laugh Out Loud");
        Host.seconds(6);
        assertEquals(PlayerAdapter.PAUSED, player().getState());
        tap("Later");
        Utility.setUserBillingData(activity, "monthly", System.currentTimeMillis() + 60000);
        tap("Laugh Out Loud");
        Host.seconds(6);
        assertEquals(PlayerAdapter.PLAYING, player().getState());
        assertNull(Host.dialog());
    }
}
