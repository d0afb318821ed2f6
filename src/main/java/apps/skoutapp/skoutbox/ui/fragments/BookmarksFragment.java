/*
 * A MediaFragment that lists media from the "bookmarks" path, set through withPath.
 */
package apps.skoutapp.skoutbox.ui.fragments;

public class BookmarksFragment extends MediaFragment {

    public static BookmarksFragment newInstance() {
        return withPath(new BookmarksFragment(), "bookmarks");
    }
}
