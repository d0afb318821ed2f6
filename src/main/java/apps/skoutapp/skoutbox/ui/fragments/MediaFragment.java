/*
 * Shows media rows with title, name and cover art, for a media type, a search query or, in
 * subclasses, another path. createAdapter keeps the parsed list so that a tapped row can hand the
 * whole list and the row's position to AudioPlayerService.
 */
package apps.skoutapp.skoutbox.ui.fragments;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.json.JSONArray;

import java.util.List;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.libs.audio_playback.AudioPlayerService;
import apps.skoutapp.skoutbox.pojo.Media;
import apps.skoutapp.skoutbox.utils.ImageLoader;
import apps.skoutapp.skoutbox.utils.JsonParser;

/**
 * Media rows; a tapped row plays with the whole list as the queue.
 */
public class MediaFragment extends ContentListFragment {

    /**
     * Set by createAdapter; rows exist only after that, so onListItemClick always finds it filled.
     */
    private List<Media> medias;

    public static MediaFragment newInstance(String type) {
        return withPath(new MediaFragment(), "media?type=" + type);
    }

    public static MediaFragment search(String query) {
        // The query is URL-encoded, so "praise evening" goes out as q=praise%20evening.
        return withPath(new MediaFragment(), "media?q=" + android.net.Uri.encode(query));
    }

    @Override
    protected ListAdapter createAdapter(JSONArray json) {
        medias = JsonParser.getMedia(json);
        return rows(medias, R.layout.media_row, (row, media) -> {
            ((TextView) row.findViewById(R.id.title)).setText(media.getTitle());
            ((TextView) row.findViewById(R.id.fullname)).setText(media.getFullname());
            ImageLoader.loadImage(row.findViewById(R.id.albumArt), media.getCover_photo());
        });
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        // The position indexes medias directly, as the adapter was built from that same list.
        AudioPlayerService.play(requireActivity(), medias, position);
    }
}
