/*
 * A bound service that owns the one MediaPlayerHolder for as long as it lives. It creates the
 * holder in onCreate, hands it to clients through LocalBinder, and releases the player in
 * onDestroy. Screens such as AudioPlayerActivity stay bound to control playback, while play binds
 * only to pass a queue in.
 */
package apps.skoutapp.skoutbox.libs.audio_playback;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

import apps.skoutapp.skoutbox.pojo.Media;

public class AudioPlayerService extends Service {

    private final IBinder binder = new LocalBinder();
    private MediaPlayerHolder mediaPlayerHolder;

    /**
     * This only works in-process: clients cast the IBinder they receive to this class to reach the
     * service object directly.
     */
    public class LocalBinder extends Binder {
        public AudioPlayerService getInstance() {
            return AudioPlayerService.this;
        }
    }

    // Binds for as long as it takes to hand the queue to the player.
    public static void play(Context context, List<Media> queue, int position) {
        // BIND_AUTO_CREATE creates the service if it is not running. The connection is dropped as
        // soon as the queue has been handed over.
        context.bindService(new Intent(context, AudioPlayerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((LocalBinder) service).getInstance().getMediaPlayerHolder().play(queue, position);
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayerHolder = new MediaPlayerHolder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The MediaPlayer is freed before the service goes away; the holder's state field keeps
        // its last value.
        mediaPlayerHolder.release();
        super.onDestroy();
    }

    /**
     * The holder is returned as PlayerAdapter, so clients see only the interface; release is
     * reached through the service's onDestroy.
     */
    public PlayerAdapter getMediaPlayerHolder() {
        return mediaPlayerHolder;
    }
}
