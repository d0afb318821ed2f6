/*
 * Robolectric tests of the content screens, search, downloads and JsonParser, each run against a
 * freshly served catalog. Screens are reached by tapping named views and checked through the text
 * that Host.text reports.
 */
package apps.skoutapp.skoutbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import apps.skoutapp.skoutbox.pojo.Media;
import apps.skoutapp.skoutbox.ui.activities.DownloadsActivity;
import apps.skoutapp.skoutbox.ui.activities.SearchActivity;
import apps.skoutapp.skoutbox.utils.JsonParser;

public class ContentTest extends AppTest {

    /**
     * Each tap settles, so the returned text reflects the last screen's server reply.
     */
    private String open(String... taps) throws Exception {
        for (String name : taps)
            tap(name);
        return screen();
    }

    /**
     * Settles first, because these activities are built directly and their replies arrive later.
     */
    private static String text(Activity activity) throws Exception {
        Host.settle();
        return Host.text(activity.getWindow().getDecorView());
    }

    @Test
    public void screensShowTheServersRowsForThem() throws Exception {
        // Explore shows each category with its media count on the next line.
        assertTrue(open("navigation_explore").contains("Gospel\n  2 media"));
        assertTrue(open("navigation_more", "nav_livestreams").contains("Sunday Service Live\n  The whole service"));
        String videos = open("navigation_more", "nav_videos");
        // The videos screen must list the catalog's video row and no Praise title.
        assertTrue(videos.contains("Laugh Out Loud\n  Tunde Jokes") && !videos.contains("Praise"));
        // (?s) lets .* span lines, so this also checks that Evening comes before Morning.
        assertTrue(open("navigation_more", "nav_playlist").matches("(?s).*Evening Praise.*Morning Praise.*"));
        // With the server down the next fetch fails, and the list must say so instead of showing
        // an empty list.
        server.stop();
        assertTrue(open("navigation_explore").contains("Cannot reach the server"));
    }

    @Test
    public void searchFindsTitleWordsAndRefusesAnEmptyQuery() throws Exception {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty query is refused with a message.
        search.findViewById(R.id.search_button).performClick();
        assertTrue(text(search).contains("Type some words to search"));
        ((EditText) search.findViewById(R.id.search_query)).setText("praise EVENING");
        // Every word must match a title regardless of case and order; the Morning title lacks
        // EVENING.
        search.findViewById(R.id.search_button).performClick();
        assertTrue(text(search).contains("Evening Praise") && !text(search).contains("Morning"));
    }

    @Test
    public void downloadsListTheFolderAndPlayTheTappedFile() throws Exception {
        // An empty downloads folder shows its own empty text.
        assertTrue(text(Robolectric.buildActivity(DownloadsActivity.class).setup().get()).contains("No downloaded media"));
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // One byte is enough, since the list shows names and Host supplies playback info for any
        // source.
        Files.write(new File(folder, "song.mp3").toPath(), new byte[1]);
        Activity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        assertTrue(text(downloads).contains("song.mp3"));
        Host.click(Host.find(downloads.getWindow().getDecorView(), "song.mp3"));
        Host.settle();
        // The tapped file plays by its path inside the app's downloads folder.
        assertEquals(folder + "/song.mp3", Host.service.getMediaPlayerHolder().getCurrentMedia().getStream_url());
    }

    @Test
    public void jsonParserReadsTheServersKeysAndStopsAtABadElement() throws Exception {
        JSONObject catalog = catalog();
        JSONArray media = catalog.getJSONArray("media");
        // Without a title the third element stops parsing, so only the first two come back.
        media.getJSONObject(2).remove("title");
        List<Media> parsed = JsonParser.getMedia(media);
        assertEquals(2, parsed.size());
        assertEquals("http://localhost:8080/stream/1.mp3", parsed.get(0).getStream_url());
        assertEquals("http://localhost:8080/download/2.mp4", parsed.get(1).getDownload_url());
        assertEquals("video", parsed.get(1).getMedia_type());
        assertTrue(parsed.get(0).isIs_free() && !parsed.get(1).isIs_free() && parsed.get(1).isCan_preview());
        assertEquals("http://localhost:8080/live/2.mp3", JsonParser.getLiveStreams(catalog.getJSONArray("livestreams")).get(1).getStream_url());
        assertEquals(2, JsonParser.getCategories(catalog.getJSONArray("categories")).size());
        assertEquals("Comedy", JsonParser.getGenre(catalog.getJSONArray("categories")).get(1).getTitle());
        // Text that is not JSON yields a Media with a null title rather than an exception.
        assertNull(JsonParser.getMedia("not json").getTitle());
        assertEquals("Laugh Out Loud", JsonParser.getMedia(media.getJSONObject(1).toString()).getTitle());
    }

    @Test
    public void jsonParserDecodesCommentsAndReplies() throws Exception {
        // Unquoted keys and single quotes are accepted by org.json's lenient parser.
        String comment = "{id:1,media_id:2,comment_id:3,email:'',name:'',content:'SGVsbG8gd29ybGQ=',date:0,replies:1,edited:0}";
        // The second comment has only an id, so parsing stops after the first.
        JSONObject list = new JSONObject("{comments:[" + comment + ",{id:2}]}");
        JSONObject one = new JSONObject("{comment:" + comment + "}");
        // getContent must return the asserted text, not the raw content value.
        assertEquals("Hello world", JsonParser.getComments(list).get(0).getContent());
        assertEquals(3, JsonParser.getReplies(list).get(0).getComment_id());
        assertEquals("Hello world", JsonParser.getComment(one).getContent());
        assertEquals(3, JsonParser.getReply(one).getComment_id());
        // Sizes are never negative, so a product of 1 means each list held exactly one entry.
        assertEquals(1, JsonParser.getComments(list).size() * JsonParser.getReplies(list).size());
    }
}
