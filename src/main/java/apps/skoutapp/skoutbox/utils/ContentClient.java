/*
 * Sends GET requests to the content server on a shared thread pool and hands each body back on the
 * main thread. get joins the configured server URL with the path, reads the whole response as
 * UTF-8, and posts one callback, with null when an IOException occurred.
 */
package apps.skoutapp.skoutbox.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import apps.skoutapp.skoutbox.R;
import timber.log.Timber;

/**
 * GETs a path of the content server off the main thread.
 */
public class ContentClient {

    public interface Callback {
        // On the main thread; null when the server could not be reached.
        void onResponse(String body);
    }

    /**
     * A cached pool starts a new thread when none is idle, so a slow request never holds up the
     * others.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    public static void get(Context context, String path, Callback callback) {
        String url = context.getString(R.string.server_url) + path;
        executor.execute(() -> {
            String body = null;
            try (InputStream in = new URL(url).openStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                Timber.e(e);
            }
            // An effectively final copy, since the posted lambda cannot capture body, which is
            // reassigned.
            String response = body;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
        });
    }
}
