/*
 * One shared instance fans each message out to every registered listener. send may be called from
 * any thread, and delivery is always posted to the main looper.
 */
package apps.skoutapp.skoutbox.libs.localmessagemanager;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands messages from the player and the screens to every listener, on the main thread.
 */
public class LocalMessageManager {

    private static final LocalMessageManager instance = new LocalMessageManager();
    /**
     * A copy-on-write set lets a listener add or remove listeners during delivery without breaking
     * the loop, and adding the same listener twice keeps one entry.
     */
    private final Set<LocalMessageCallback> listeners = new CopyOnWriteArraySet<>();

    public static LocalMessageManager getInstance() {
        return instance;
    }

    public void addListener(LocalMessageCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(LocalMessageCallback listener) {
        listeners.remove(listener);
    }

    public void send(int id) {
        send(id, 0);
    }

    public void send(int id, int arg1) {
        LocalMessage message = new LocalMessage(id, arg1);
        // Delivery happens in a later main-thread pass, not inside send. The listener set is read
        // at delivery time, so a listener removed before the post runs is skipped.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (LocalMessageCallback listener : listeners)
                listener.handleMessage(message);
        });
    }
}
