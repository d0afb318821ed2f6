/*
 * Media list from the server's "media" path, shown and played as MediaFragment does.
 */
package apps.skoutapp.skoutbox.ui.fragments;

public class HomeFragment extends MediaFragment {

    public static HomeFragment newInstance() {
        return withPath(new HomeFragment(), "media");
    }
}
