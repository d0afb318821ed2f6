/*
 * Drives one android.media.MediaPlayer through a queue. load builds a fresh player for each item,
 * and that player's prepared and completion listeners decide whether to start it, repeat it or
 * move on. Every state change, new item and progress tick goes out through LocalMessageManager for
 * the screens to read back. isPastPreview gates each item, stopping non-free media for users
 * without an active subscription at the end of its preview. The progress loop runs on the main
 * looper through handler.
 */
package apps.skoutapp.skoutbox.libs.audio_playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessageManager;
import apps.skoutapp.skoutbox.pojo.Media;
import apps.skoutapp.skoutbox.utils.Utility;
import timber.log.Timber;

/**
 * Plays a queue of media on android.media.MediaPlayer and reports to the screens through
 * LocalMessageManager.
 */
public class MediaPlayerHolder implements PlayerAdapter {

    /**
     * Milliseconds between progress messages while playing.
     */
    private static final int PROGRESS_INTERVAL = 1000;
    // Going back within this many ms of the start plays the previous item instead.
    private static final int INSTANT_RESET_WINDOW = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocalMessageManager messages = LocalMessageManager.getInstance();
    /**
     * This is null between release and the next load, and isMediaPlayer reports it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds a copy of the caller's list, so later changes to that list cannot shift position.
     */
    private List<Media> queue = new ArrayList<>();
    private int position;
    /**
     * Holds one of the PlayerAdapter constants; it is RESET only until the first load sets
     * LOADING.
     */
    private int state = RESET;
    /**
     * Flipped by reset; while it is on, completion starts the same item again instead of skipping.
     */
    private boolean repeat;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The loop ends when not playing, and start posts it again.
            if (state != PLAYING)
                return;
            int current = mediaPlayer.getCurrentPosition();
            messages.send(R.id.audio_player_progress, current);
            // The preview limit is checked on every tick, so playback can run up to one interval
            // past it. For example, a 30 s preview stops on the first tick at or after 30000 ms.
            if (isPastPreview(current))
                stopForSubscription();
            else
                handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public MediaPlayerHolder(Context context) {
        this.context = context;
    }

    @Override
    public void play(List<Media> queue, int position) {
        this.queue = new ArrayList<>(queue);
        load(position);
    }

    private void load(int index) {
        // Drops the previous player and any pending tick first, so at most one MediaPlayer exists
        // at a time.
        release();
        position = index;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> {
            // At position 0 this is true only for locked media with no preview, or with a preview
            // length of 0, so the alert is sent before anything plays.
            if (isPastPreview(0))
                stopForSubscription();
            else
                start();
        });
        // After completion, start plays the same item again from its beginning.
        mediaPlayer.setOnCompletionListener(player -> {
            if (repeat)
                start();
            else
                skip(true);
        });
        // LOADING and song_selected go out before prepareAsync, so screens can show the new item
        // while it buffers.
        setState(LOADING);
        messages.send(R.id.song_selected);
        try {
            // The value is either a remote address or, for items from DownloadsActivity, a local
            // file path.
            mediaPlayer.setDataSource(getCurrentMedia().getStream_url());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // When the source cannot be set, the whole queue ends: the player is released and end
            // reports COMPLETED.
            Timber.e(e);
            release();
            end();
        }
    }

    /**
     * A media that is not free plays for a user without an active subscription only for its
     * preview, and not at all when it has none.
     */
    private boolean isPastPreview(int positionMs) {
        // preview_duration is in seconds. Example: a non-free item with can_preview and
        // preview_duration 30, for a user without a subscription, counts as past its preview from
        // 30000 ms on.
        Media media = getCurrentMedia();
        return !media.isIs_free() && !Utility.isSubscriptionActive(context)
                && (!media.isCan_preview() || positionMs >= media.getPreview_duration() * 1000);
    }

    private void stopForSubscription() {
        // The player is paused only if it was actually playing; when this is called from
        // onPrepared, it has not started yet.
        if (state == PLAYING)
            mediaPlayer.pause();
        setState(PAUSED);
        messages.send(R.id.mainActivity_subscription_alert);
    }

    private void start() {
        mediaPlayer.start();
        setState(PLAYING);
        // Removing any pending tick first keeps a single progress loop, even when start runs while
        // one is already queued.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private void setState(int state) {
        this.state = state;
        // Every transition is broadcast, and listeners read the new value back through getState.
        messages.send(R.id.player_state_changed);
    }

    private void end() {
        handler.removeCallbacks(progress);
        // The player is left prepared but paused, so resumeOrPause from COMPLETED can start it
        // again.
        if (state == PLAYING)
            mediaPlayer.pause();
        setState(COMPLETED);
        messages.send(R.id.stop_player);
    }

    /**
     * Public so the service can free the player on destroy; the state field is not changed here.
     */
    public void release() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isMediaPlayer() {
        return mediaPlayer != null;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getPlayerDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public Media getCurrentMedia() {
        // Returns null until a queue has been played.
        return queue.isEmpty() ? null : queue.get(position);
    }

    @Override
    public void resumeOrPause() {
        if (state == PLAYING) {
            mediaPlayer.pause();
            setState(PAUSED);
        } else if (state == PAUSED || state == COMPLETED) {
            // Resuming checks the preview limit again at the current position, so a paused locked
            // item only sends the alert once more.
            if (isPastPreview(mediaPlayer.getCurrentPosition()))
                messages.send(R.id.mainActivity_subscription_alert);
            else
                start();
        }
    }

    @Override
    public void skip(boolean isNext) {
        // Example: with a queue of 3 at position 2, next is 3 and the queue ends. At position 0,
        // going back restarts the first item.
        int next = position + (isNext ? 1 : -1);
        if (next >= queue.size())
            end();
        else if (next < 0)
            restart();
        else
            load(next);
    }

    private void restart() {
        // While loading there is no prepared player to seek, so the item is loaded again.
        if (state == LOADING) {
            load(position);
            return;
        }
        mediaPlayer.seekTo(0);
        // Restarting also resumes a paused or completed item, and resumeOrPause still applies the
        // preview check.
        if (state != PLAYING)
            resumeOrPause();
    }

    @Override
    public void instantReset() {
        // Example: 2500 ms into item 4, this goes back to item 3. At 3000 ms or later, or on item
        // 0, it restarts item 4. While loading, it always goes back if there is an earlier item.
        if (position > 0 && (state == LOADING || mediaPlayer.getCurrentPosition() < INSTANT_RESET_WINDOW))
            skip(false);
        else
            restart();
    }

    @Override
    public void reset() {
        // Calling this twice leaves repeat as it was.
        repeat = !repeat;
    }

    @Override
    public boolean isReset() {
        return repeat;
    }
}
