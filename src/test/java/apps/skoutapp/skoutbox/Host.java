package apps.skoutapp.skoutbox;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import apps.skoutapp.skoutbox.libs.audio_playback.AudioPlayerService;
import apps.skoutapp.skoutbox.stubs.ContentServer;

/**
 * The host's part that Robolectric leaves out: Picasso's provider, the bound player service, a
 * decoder for every media (30 s long), and the content server stand-in.
 */
public class Host {

    public static final int MEDIA_DURATION = 30000;

    public static ContentServer start(File catalog) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "apps.skoutapp.skoutbox.com.squareup.picasso");
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        Intent intent = new Intent(app, AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AudioPlayerService.class), service.onBind(intent));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 0));
        return new ContentServer(catalog, 8080);
    }

    /**
     * Lets the app's background work finish and runs what it hands to the main thread, without
     * moving the app's clock.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
