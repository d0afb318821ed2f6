/*
 * Lists the files in the app's external Downloads directory by name and plays the tapped one
 * through AudioPlayerService. The whole list becomes the queue, so next and previous move between
 * downloads. Each file becomes a Media with only a title, a stream_url set to its path, and a
 * media_type taken from the guessed MIME type.
 */
package apps.skoutapp.skoutbox.ui.activities;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.libs.audio_playback.AudioPlayerService;
import apps.skoutapp.skoutbox.pojo.Media;

public class DownloadsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        // listFiles returns null when the directory cannot be read, and the filter leaves
        // subdirectories out.
        File[] files = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles(File::isFile);
        List<Media> medias = new ArrayList<>();
        if (files != null) {
            // Files in one folder sort by name. The list shows this same order, so a tapped
            // position indexes straight into medias.
            Arrays.sort(files);
            for (File file : files) {
                Media media = new Media();
                media.setTitle(file.getName());
                media.setStream_url(file.getPath());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                // A type such as audio/mpeg is stored as audio; a name with no known type gives
                // null.
                media.setMedia_type(type == null ? null : type.split("/")[0]);
                medias.add(media);
            }
        }
        ListView list = findViewById(android.R.id.list);
        // The empty view shows when no files were found.
        list.setEmptyView(findViewById(android.R.id.empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1,
                medias.stream().map(Media::getTitle).toArray(String[]::new)));
        list.setOnItemClickListener((parent, view, position, id) -> AudioPlayerService.play(this, medias, position));
    }
}
