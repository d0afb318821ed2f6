/*
 * Holds one live stream: its title, cover photo, description, stream URL, a free-form type string
 * and whether it is free. Only the title, description and stream URL can be read back through
 * getters.
 */
package apps.skoutapp.skoutbox.pojo;

public class Livestreams {

    private long id;
    private String title;
    private String cover_photo;
    private String description;
    private String stream_url;
    private String type;
    private boolean is_free;

    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setCover_photo(String cover_photo) { this.cover_photo = cover_photo; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getStream_url() { return stream_url; }
    public void setStream_url(String stream_url) { this.stream_url = stream_url; }
    public void setType(String type) { this.type = type; }
    public void setIs_free(boolean is_free) { this.is_free = is_free; }
}
