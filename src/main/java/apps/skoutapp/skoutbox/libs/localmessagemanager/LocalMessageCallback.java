/*
 * Implemented by screens to receive every message LocalMessageManager sends, on the main thread.
 */
package apps.skoutapp.skoutbox.libs.localmessagemanager;

public interface LocalMessageCallback {

    void handleMessage(LocalMessage localMessage);
}
