/*
 * Shows the current item and the transport buttons for the shared player. In onCreate it binds to
 * AudioPlayerService to get the PlayerAdapter and starts listening to LocalMessageManager.
 * Progress messages move the bottom bar, stop_player closes the screen, and any other message
 * redraws the title, full name, cover art and play/pause icon. The button handlers do nothing for
 * a blocked user or before a MediaPlayer exists.
 */
package apps.skoutapp.skoutbox.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.libs.audio_playback.AudioPlayerService;
import apps.skoutapp.skoutbox.libs.audio_playback.PlayerAdapter;
import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessage;
import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessageCallback;
import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessageManager;
import apps.skoutapp.skoutbox.pojo.Media;
import apps.skoutapp.skoutbox.utils.ImageLoader;
import apps.skoutapp.skoutbox.utils.TimUtil;
import apps.skoutapp.skoutbox.utils.Utility;

public class AudioPlayerActivity extends AppCompatActivity implements LocalMessageCallback {

    /**
     * This is null until the service connection arrives, and handleMessage ignores messages until
     * then.
     */
    private PlayerAdapter mPlayerAdapter;
    private ProgressBar progress;
    private ImageView play_pause;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because the service runs in the same process, so the binder is the
            // LocalBinder itself.
            mPlayerAdapter = ((AudioPlayerService.LocalBinder) service).getInstance().getMediaPlayerHolder();
            showPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        progress = findViewById(R.id.bottom_progress);
        play_pause = findViewById(R.id.play_pause);
        bindService(new Intent(this, AudioPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Messages that arrive before the connection are dropped; the connection then draws the
        // player once itself.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both steps must be undone here, because the manager holds listeners by strong reference
        // and would keep calling this finished activity.
        LocalMessageManager.getInstance().removeListener(this);
        unbindService(mConnection);
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        if (mPlayerAdapter == null)
            return;
        if (localMessage.getId() == R.id.audio_player_progress) {
            int total = mPlayerAdapter.getPlayerDuration();
            // Positions past the reported duration are skipped; TimUtil.getProgressPercentage
            // turns the position and total into the bar value.
            if (localMessage.getArg1() <= total)
                progress.setProgress(TimUtil.getProgressPercentage(localMessage.getArg1(), total));
        } else if (localMessage.getId() == R.id.stop_player) {
            finish();
        } else {
            // Covers player_state_changed, song_selected and the subscription alert, all of which
            // simply redraw the screen.
            showPlayer();
        }
    }

    private void showPlayer() {
        Media media = mPlayerAdapter.getCurrentMedia();
        if (media == null)
            return;
        ((TextView) findViewById(R.id.title)).setText(media.getTitle());
        ((TextView) findViewById(R.id.fullname)).setText(media.getFullname());
        ImageLoader.loadImage(findViewById(R.id.albumArt), media.getCover_photo());
        // Every state except PAUSED shows the pause icon, including LOADING and COMPLETED.
        play_pause.setImageResource(mPlayerAdapter.getState() != PlayerAdapter.PAUSED ? R.drawable.music_pause_button : R.drawable.music_play_button);
    }

    public void skipPrev(View view) {
        if (!new Utility(this).isUserBlocked() && mPlayerAdapter.isMediaPlayer()) {
            mPlayerAdapter.instantReset();
            // If repeat was on, going back turns it off, so the item reached does not loop.
            if (mPlayerAdapter.isReset())
                mPlayerAdapter.reset();
        }
    }

    public void resumeOrPause(View view) {
        if (!new Utility(this).isUserBlocked() && mPlayerAdapter.isMediaPlayer())
            mPlayerAdapter.resumeOrPause();
    }

    public void skipNext(View view) {
        if (!new Utility(this).isUserBlocked() && mPlayerAdapter.isMediaPlayer())
            mPlayerAdapter.skip(true);
    }
}
