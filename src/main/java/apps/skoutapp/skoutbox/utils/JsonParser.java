/*
 * Turns server JSON into the app's model objects: categories, live streams, media, user data,
 * comments and replies. Every method builds an empty result first, then fills it field by field
 * with the strict getters of org.json, which throw on a missing or mistyped key. Each
 * JSONException is logged through Timber and swallowed, so callers get whatever was filled before
 * the failure instead of an error. Integer flags become booleans by comparing with 0. getUser also
 * stores billing data through Utility when the parsed user counts as subscribed.
 */
package apps.skoutapp.skoutbox.utils;

import android.content.Context;

import apps.skoutapp.skoutbox.pojo.Categories;
import apps.skoutapp.skoutbox.pojo.Comments;
import apps.skoutapp.skoutbox.pojo.Livestreams;
import apps.skoutapp.skoutbox.pojo.Media;
import apps.skoutapp.skoutbox.pojo.Replies;
import apps.skoutapp.skoutbox.pojo.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class JsonParser {

    /**
     * Each element must hold id, name, subcategory, thumbnail and media_count. The first element
     * that lacks one ends the loop, so for three elements where the second is bad the list holds
     * one category. An element that is not an object throws ClassCastException, which is not
     * caught here.
     */
    public static List<Categories> getCategories(JSONArray json) {
        List<Categories> categories = new ArrayList<>();

        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonobject = (JSONObject) json.get(i);
                Categories category = new Categories();
                category.setId(jsonobject.getLong("id"));
                category.setTitle(jsonobject.getString("name"));
                category.setSubcategory(jsonobject.getString("subcategory"));
                category.setThumbnail(jsonobject.getString("thumbnail"));
                category.setMedia_count(jsonobject.getInt("media_count"));
                categories.add(category);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        return categories;
    }

    /**
     * Fills only id and title (from "name") of each Categories object. The other fields are left
     * as the Categories constructor sets them.
     */
    public static List<Categories> getSubCategories(JSONArray json) {
        List<Categories> categories = new ArrayList<>();

        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonobject = (JSONObject) json.get(i);
                Categories category = new Categories();
                category.setId(jsonobject.getLong("id"));
                category.setTitle(jsonobject.getString("name"));
                categories.add(category);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        return categories;
    }

    /**
     * Same id/name mapping as getSubCategories, used for media types.
     */
    public static List<Categories> getMediaType(JSONArray json) {
        List<Categories> categories = new ArrayList<>();

        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonobject = (JSONObject) json.get(i);
                Categories category = new Categories();
                category.setId(jsonobject.getLong("id"));
                category.setTitle(jsonobject.getString("name"));
                categories.add(category);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        return categories;
    }

    /**
     * Same id/name mapping again, used for genres.
     */
    public static List<Categories> getGenre(JSONArray json) {
        List<Categories> categories = new ArrayList<>();

        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonobject = (JSONObject) json.get(i);
                Categories category = new Categories();
                category.setId(jsonobject.getLong("id"));
                category.setTitle(jsonobject.getString("name"));
                categories.add(category);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        return categories;
    }

    /**
     * Get LiveStreams
     */
    public static List<Livestreams> getLiveStreams(JSONArray json) {
        List<Livestreams> livestreams = new ArrayList<>();

        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonobject = (JSONObject) json.get(i);
                Livestreams livestream = new Livestreams();
                livestream.setId(jsonobject.getLong("id"));
                livestream.setTitle(jsonobject.getString("title"));
                livestream.setCover_photo(jsonobject.getString("cover_photo"));
                livestream.setDescription(jsonobject.getString("description"));
                // The stream URL comes from the "source" key, not "stream" as in getMedia.
                livestream.setStream_url(jsonobject.getString("source"));
                livestream.setType(jsonobject.getString("type"));
                // The flag is true exactly when "is_free" is 0, so a value of 1 gives false.
                livestream.setIs_free(jsonobject.getInt("is_free") == 0);

                livestreams.add(livestream);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        return livestreams;
    }

    /**
     * Parses an array of media objects with the same field mapping as getMedia(String). Any
     * missing key stops the loop, and earlier items are kept.
     */
    public static List<Media> getMedia(JSONArray json) {
        List<Media> medias = new ArrayList<>();
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonobject = (JSONObject) json.get(i);
                Media media = new Media();
                media.setId(jsonobject.getLong("id"));
                media.setCategory(jsonobject.getString("category"));
                media.setMediatype(jsonobject.getString("mediatype"));
                media.setGenre(jsonobject.getString("genre"));
                media.setTitle(jsonobject.getString("title"));
                media.setFullname(jsonobject.getString("fullname"));
                media.setHandle(jsonobject.getString("handle"));
                media.setGenre_text(jsonobject.getString("genre_text"));
                media.setMt_text(jsonobject.getString("mt_text"));
                media.setPricing(jsonobject.getString("pricing"));
                media.setRating(jsonobject.getString("rating"));
                media.setSubtitle(jsonobject.getString("subtitle"));
                media.setCover_photo(jsonobject.getString("cover_photo"));
                media.setDescription(jsonobject.getString("description"));
                media.setStream_url(jsonobject.getString("stream"));
                media.setDownload_url(jsonobject.getString("download"));
                media.setDuration(jsonobject.getInt("duration"));
                // Each boolean below is true only when its JSON value is 0. For example,
                // can_download 0 gives true and can_download 1 gives false. user_liked, unlike
                // these, is read as a real JSON boolean.
                media.setCan_preview(jsonobject.getInt("can_preview") == 0);
                media.setCan_download(jsonobject.getInt("can_download") == 0);
                media.setIs_free(jsonobject.getInt("is_free") == 0);
                media.setIs_explicit(jsonobject.getInt("is_explicit") == 0);
                media.setPreview_duration(jsonobject.getLong("preview_duration"));
                media.setMedia_type(jsonobject.getString("type"));
                media.setVideo_type(jsonobject.getString("video_type"));
                media.setComments_count(jsonobject.getLong("comments_count"));
                media.setLikes_count(jsonobject.getLong("likes_count"));
                media.setViews_count(jsonobject.getLong("views_count"));
                media.setUserLiked(jsonobject.getBoolean("user_liked"));
                // Every parsed media item is marked as coming over HTTP.
                media.setHttp(true);

                medias.add(media);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        return medias;
    }

    /**
     * Parses one media object from a raw JSON string. Malformed text throws JSONException in the
     * constructor, so the returned Media keeps only its default values. A missing key later leaves
     * the fields before it set.
     */
    public static Media getMedia(String data) {
        Media media = new Media();
        try {
            JSONObject jsonobject = new JSONObject(data);
            media.setId(jsonobject.getLong("id"));
            media.setCategory(jsonobject.getString("category"));
            media.setMediatype(jsonobject.getString("mediatype"));
            media.setGenre(jsonobject.getString("genre"));
            media.setTitle(jsonobject.getString("title"));
            media.setFullname(jsonobject.getString("fullname"));
            media.setHandle(jsonobject.getString("handle"));
            media.setGenre_text(jsonobject.getString("genre_text"));
            media.setMt_text(jsonobject.getString("mt_text"));
            media.setPricing(jsonobject.getString("pricing"));
            media.setRating(jsonobject.getString("rating"));
            media.setSubtitle(jsonobject.getString("subtitle"));
            media.setCover_photo(jsonobject.getString("cover_photo"));
            media.setDescription(jsonobject.getString("description"));
            media.setStream_url(jsonobject.getString("stream"));
            media.setDownload_url(jsonobject.getString("download"));
            media.setDuration(jsonobject.getInt("duration"));
            media.setCan_preview(jsonobject.getInt("can_preview") == 0);
            media.setCan_download(jsonobject.getInt("can_download") == 0);
            media.setIs_free(jsonobject.getInt("is_free") == 0);
            media.setIs_explicit(jsonobject.getInt("is_explicit") == 0);
            media.setPreview_duration(jsonobject.getLong("preview_duration"));
            media.setMedia_type(jsonobject.getString("type"));
            media.setVideo_type(jsonobject.getString("video_type"));
            media.setComments_count(jsonobject.getLong("comments_count"));
            media.setLikes_count(jsonobject.getLong("likes_count"));
            media.setViews_count(jsonobject.getLong("views_count"));
            media.setUserLiked(jsonobject.getBoolean("user_liked"));
            media.setHttp(true);

        } catch (JSONException e) {
            Timber.e(e);
        }

        return media;
    }


    /**
     * Reads the nested "user" object. The parsing mirrors the other methods, but the billing side
     * effect below runs even after a JSONException.
     */
    public static UserData getUser(Context context, JSONObject json) {
        UserData userData = new UserData();

        try {
            JSONObject jsonobject = json.getJSONObject("user");
            userData.setName(jsonobject.getString("name"));
            userData.setEmail(jsonobject.getString("email"));
            userData.setHandle(jsonobject.getString("handle"));
            userData.setPhone(jsonobject.getString("phone"));
            userData.setGender(jsonobject.getString("gender"));
            userData.setAvatar(jsonobject.getString("avatar"));
            userData.setBirthday(jsonobject.getString("birthday"));
            // blocked, verified and subscribed all use the 0-means-true mapping, so "subscribed":
            // 0 makes isSubscribed() true.
            userData.setBlocked(jsonobject.getInt("blocked") == 0);
            userData.setVerified(jsonobject.getInt("verified") == 0);
            userData.setSubscribed(jsonobject.getInt("subscribed") == 0);
            // The expiry date arrives as a string and is parsed to a long. A non-numeric value
            // throws NumberFormatException, which is not caught here and leaves this method.
            userData.setSubscriptionExpirydate(Long.parseLong(jsonobject.getString("subscribe_expiry_date")));
            userData.setSubscription_plan(jsonobject.getString("subscribe_plan"));
        } catch (JSONException e) {
            Timber.e(e);
        }

        // Runs after the try block, so it depends on whatever subscription state was set before
        // any parse failure.
        if (userData.isSubscribed()) {
            Utility.setUserBillingData(context, userData.getSubscription_plan(), userData.getSubscriptionExpirydate());
        }
        return userData;
    }


    /**
     * Reads the "comments" array of the response. A missing array leaves the list empty.
     */
    public static List<Comments> getComments(JSONObject json) {
        List<Comments> comments = new ArrayList<>();

        try {
            JSONArray jsonarray = json.getJSONArray("comments");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                Comments comment = new Comments();
                comment.setId(jsonobject.getLong("id"));
                comment.setMedia_id(jsonobject.getLong("media_id"));
                comment.setEmail(jsonobject.getString("email"));
                comment.setName(jsonobject.getString("name"));
                // Comment text arrives Base64-encoded and is decoded before storing.
                comment.setContent(Utility.getBase64DecodedString(jsonobject.getString("content")));
                comment.setDate(jsonobject.getLong("date"));
                comment.setReplies(jsonobject.getInt("replies"));
                comment.setEdited(jsonobject.getInt("edited"));
                comments.add(comment);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        return comments;
    }

    /**
     * Reads the single "comment" object with the same mapping as getComments.
     */
    public static Comments getComment(JSONObject json) {
        Comments comment = new Comments();

        try {
            JSONObject jsonobject = json.getJSONObject("comment");
            comment.setId(jsonobject.getLong("id"));
            comment.setMedia_id(jsonobject.getLong("media_id"));
            comment.setEmail(jsonobject.getString("email"));
            comment.setName(jsonobject.getString("name"));
            comment.setContent(Utility.getBase64DecodedString(jsonobject.getString("content")));
            comment.setDate(jsonobject.getLong("date"));
            comment.setReplies(jsonobject.getInt("replies"));
            comment.setEdited(jsonobject.getInt("edited"));
        } catch (JSONException e) {
            Timber.e(e);
        }

        return comment;
    }

    /**
     * Replies are also listed under the "comments" key, but each one carries comment_id instead of
     * media_id and has no replies count.
     */
    public static List<Replies> getReplies(JSONObject json) {
        List<Replies> replies = new ArrayList<>();

        try {
            JSONArray jsonarray = json.getJSONArray("comments");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                Replies reply = new Replies();
                reply.setId(jsonobject.getLong("id"));
                reply.setComment_id(jsonobject.getLong("comment_id"));
                reply.setEmail(jsonobject.getString("email"));
                reply.setName(jsonobject.getString("name"));
                reply.setContent(Utility.getBase64DecodedString(jsonobject.getString("content")));
                reply.setDate(jsonobject.getLong("date"));
                reply.setEdited(jsonobject.getInt("edited"));
                replies.add(reply);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        return replies;
    }

    /**
     * A single reply is read from the "comment" object, the same key getComment uses.
     */
    public static Replies getReply(JSONObject json) {
        Replies reply = new Replies();

        try {
            JSONObject jsonobject = json.getJSONObject("comment");
            reply.setId(jsonobject.getLong("id"));
            reply.setComment_id(jsonobject.getLong("comment_id"));
            reply.setEmail(jsonobject.getString("email"));
            reply.setName(jsonobject.getString("name"));
            // Reply content is Base64-decoded just like comment content.
            reply.setContent(Utility.getBase64DecodedString(jsonobject.getString("content")));
            reply.setDate(jsonobject.getLong("date"));
            reply.setEdited(jsonobject.getInt("edited"));
        } catch (JSONException e) {
            Timber.e(e);
        }

        return reply;
    }

}
