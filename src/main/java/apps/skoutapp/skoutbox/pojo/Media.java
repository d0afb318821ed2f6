/*
 * Holds one playable item, shared by the player, the screens and DownloadsActivity, which builds
 * one for each local file. MediaPlayerHolder reads stream_url, is_free, can_preview and
 * preview_duration to decide what plays and for how long, so these four fields control access to
 * locked media. The other fields are set from outside and only some have getters.
 */
package apps.skoutapp.skoutbox.pojo;

public class Media {

    private long id;
    private String category;
    /**
     * This is a separate field from media_type below; each has its own setter.
     */
    private String mediatype;
    private String genre;
    private String title;
    private String fullname;
    private String handle;
    private String genre_text;
    private String mt_text;
    private String pricing;
    private String rating;
    private String subtitle;
    private String cover_photo;
    private String description;
    /**
     * Holds a remote address or, for downloads, an absolute file path; either one is passed to
     * MediaPlayer.setDataSource.
     */
    private String stream_url;
    private String download_url;
    /**
     * The player does not read this field; it takes the length from MediaPlayer.
     */
    private int duration;
    /**
     * Lets a non-free item play for preview_duration seconds to a user without an active
     * subscription. When false, such a user cannot play the item at all.
     */
    private boolean can_preview;
    private boolean can_download;
    /**
     * When true, playback ignores the subscription check.
     */
    private boolean is_free;
    private boolean is_explicit;
    /**
     * Held in seconds; the player multiplies it by 1000 to compare with positions, so 45 allows
     * playback up to 45000 ms.
     */
    private long preview_duration;
    /**
     * For downloads, this is the part of the guessed MIME type before the slash, such as audio for
     * audio/mpeg, or null when no type is known.
     */
    private String media_type;
    private String video_type;
    private long comments_count;
    private long likes_count;
    private long views_count;
    private boolean userLiked;
    private boolean http;

    public void setId(long id) { this.id = id; }
    public void setCategory(String category) { this.category = category; }
    public void setMediatype(String mediatype) { this.mediatype = mediatype; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public void setHandle(String handle) { this.handle = handle; }
    public void setGenre_text(String genre_text) { this.genre_text = genre_text; }
    public void setMt_text(String mt_text) { this.mt_text = mt_text; }
    public void setPricing(String pricing) { this.pricing = pricing; }
    public void setRating(String rating) { this.rating = rating; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getCover_photo() { return cover_photo; }
    public void setCover_photo(String cover_photo) { this.cover_photo = cover_photo; }
    public void setDescription(String description) { this.description = description; }
    public String getStream_url() { return stream_url; }
    public void setStream_url(String stream_url) { this.stream_url = stream_url; }
    public String getDownload_url() { return download_url; }
    public void setDownload_url(String download_url) { this.download_url = download_url; }
    public void setDuration(int duration) { this.duration = duration; }
    public boolean isCan_preview() { return can_preview; }
    public void setCan_preview(boolean can_preview) { this.can_preview = can_preview; }
    public void setCan_download(boolean can_download) { this.can_download = can_download; }
    public boolean isIs_free() { return is_free; }
    public void setIs_free(boolean is_free) { this.is_free = is_free; }
    public void setIs_explicit(boolean is_explicit) { this.is_explicit = is_explicit; }
    public long getPreview_duration() { return preview_duration; }
    public void setPreview_duration(long preview_duration) { this.preview_duration = preview_duration; }
    public String getMedia_type() { return media_type; }
    public void setMedia_type(String media_type) { this.media_type = media_type; }
    public void setVideo_type(String video_type) { this.video_type = video_type; }
    public void setComments_count(long comments_count) { this.comments_count = comments_count; }
    public void setLikes_count(long likes_count) { this.likes_count = likes_count; }
    public void setViews_count(long views_count) { this.views_count = views_count; }
    public void setUserLiked(boolean userLiked) { this.userLiked = userLiked; }
    public void setHttp(boolean http) { this.http = http; }
}
