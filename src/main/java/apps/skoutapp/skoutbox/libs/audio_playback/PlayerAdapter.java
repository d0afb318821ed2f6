/*
 * The contract between the playback holder and the screens: start a queue, query the state and the
 * current item, and send transport commands. The state constants are plain ints compared by value,
 * so each one must stay distinct.
 */
package apps.skoutapp.skoutbox.libs.audio_playback;

import java.util.List;

import apps.skoutapp.skoutbox.pojo.Media;

/**
 * The player as the screens see it, with the states that getState reports.
 */
public interface PlayerAdapter {

    int PLAYING = 0;
    int PAUSED = 1;
    int RESET = 2;
    int COMPLETED = 3;
    int LOADING = 4;

    // Plays the item at position, with the whole list as the queue.
    void play(List<Media> queue, int position);

    /**
     * True while a MediaPlayer exists; screens check this before sending commands.
     */
    boolean isMediaPlayer();

    int getState();

    /**
     * The length in milliseconds as MediaPlayer reports it, which needs a loaded player.
     */
    int getPlayerDuration();

    Media getCurrentMedia();

    void resumeOrPause();

    void skip(boolean isNext);

    // Restarts the current item, or plays the previous one when the current has only just begun.
    void instantReset();

    // Turns repeating the current item on or off.
    void reset();

    boolean isReset();
}
