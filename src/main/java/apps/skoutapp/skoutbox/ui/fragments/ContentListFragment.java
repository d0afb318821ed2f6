/*
 * Base for screens that fetch a JSON array from one server path and show it as a list. A factory
 * calls withPath to store the path in the arguments. Once the view exists, onViewCreated asks
 * ContentClient for that path, and the reply on the main thread picks the empty text, builds the
 * adapter through the subclass's createAdapter and reveals the list. Subclasses usually build that
 * adapter with rows and fill two-line rows with setTexts.
 */
package apps.skoutapp.skoutbox.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.function.BiConsumer;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.utils.ContentClient;
import timber.log.Timber;

/**
 * A list read from the content server path given in the arguments.
 */
public abstract class ContentListFragment extends ListFragment {

    /**
     * Keeping the path in the arguments, not a field, lets a recreated fragment fetch it again;
     * onViewCreated fails in requireArguments if this was never called.
     */
    static <T extends Fragment> T withPath(T fragment, String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread with the parsed reply, once per successful fetch.
     */
    protected abstract ListAdapter createAdapter(JSONArray json);

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ContentClient.get(requireContext(), requireArguments().getString("path"), body -> {
            // The reply can arrive after the view is gone, and the list calls below need that
            // view.
            if (getView() == null)
                return;
            // A null body means the request failed, so the empty text names the unreachable server
            // rather than an empty list.
            setEmptyText(getString(body == null ? R.string.server_unreachable : R.string.empty_list));
            try {
                setListAdapter(body == null ? null : createAdapter(new JSONArray(body)));
            } catch (JSONException e) {
                // Malformed JSON only logs and sets no adapter; the list is still revealed below.
                Timber.e(e);
            }
            setListShown(true);
        });
    }

    protected <T> ListAdapter rows(List<T> items, int layout, BiConsumer<View, T> bind) {
        return new ArrayAdapter<T>(requireContext(), layout, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row keeps its old contents, so bind must set every field it shows.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(layout, parent, false);
                bind.accept(row, getItem(position));
                return row;
            }
        };
    }

    /**
     * The row must hold android.R.id.text1 and text2, as simple_list_item_2 does.
     */
    protected static void setTexts(View row, String first, String second) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(first);
        ((TextView) row.findViewById(android.R.id.text2)).setText(second);
    }
}
