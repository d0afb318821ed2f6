/*
 * Holds one comment on a media item, linked to it by media_id. It carries the author's name and
 * email, the content, a date kept as a long, a reply count and an edited value kept as an int.
 * Only the content has a getter.
 */
package apps.skoutapp.skoutbox.pojo;

public class Comments {

    private long id;
    private long media_id;
    private String email;
    private String name;
    private String content;
    private long date;
    private int replies;
    private int edited;

    public void setId(long id) { this.id = id; }
    public void setMedia_id(long media_id) { this.media_id = media_id; }
    public void setEmail(String email) { this.email = email; }
    public void setName(String name) { this.name = name; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setDate(long date) { this.date = date; }
    public void setReplies(int replies) { this.replies = replies; }
    public void setEdited(int edited) { this.edited = edited; }
}
