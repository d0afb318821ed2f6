/*
 * A ContentListFragment for the "categories" path. createAdapter turns the fetched JSON array into
 * Categories through JsonParser and shows each one as a two-line row: its title, and the
 * media_count string filled with its count.
 */
package apps.skoutapp.skoutbox.ui.fragments;

import android.widget.ListAdapter;

import org.json.JSONArray;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.utils.JsonParser;

public class CategoriesFragment extends ContentListFragment {

    public static CategoriesFragment newInstance() {
        return withPath(new CategoriesFragment(), "categories");
    }

    @Override
    protected ListAdapter createAdapter(JSONArray json) {
        return rows(JsonParser.getCategories(json), android.R.layout.simple_list_item_2, (row, category) ->
                setTexts(row, category.getTitle(), getString(R.string.media_count, category.getMedia_count())));
    }
}
