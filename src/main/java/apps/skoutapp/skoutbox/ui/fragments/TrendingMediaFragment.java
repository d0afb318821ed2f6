/*
 * Media list from the path "media?sort=views", shown and played as MediaFragment does.
 */
package apps.skoutapp.skoutbox.ui.fragments;

public class TrendingMediaFragment extends MediaFragment {

    public static TrendingMediaFragment newInstance() {
        return withPath(new TrendingMediaFragment(), "media?sort=views");
    }
}
