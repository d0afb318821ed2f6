/*
 * Media list from the server's "playlist" path, shown and played as MediaFragment does.
 */
package apps.skoutapp.skoutbox.ui.fragments;

public class MyPlaylistFragment extends MediaFragment {

    public static MyPlaylistFragment newInstance() {
        return withPath(new MyPlaylistFragment(), "playlist");
    }
}
