/*
 * Lists the server's live streams as two-line rows of title and description.
 */
package apps.skoutapp.skoutbox.ui.fragments;

import android.widget.ListAdapter;

import org.json.JSONArray;

import apps.skoutapp.skoutbox.utils.JsonParser;

public class LiveStreamsFragment extends ContentListFragment {

    public static LiveStreamsFragment newInstance() {
        return withPath(new LiveStreamsFragment(), "livestreams");
    }

    @Override
    protected ListAdapter createAdapter(JSONArray json) {
        // simple_list_item_2 supplies the text1 and text2 views that setTexts fills.
        return rows(JsonParser.getLiveStreams(json), android.R.layout.simple_list_item_2, (row, livestream) ->
                setTexts(row, livestream.getTitle(), livestream.getDescription()));
    }
}
