/*
 * Holds one reply to a comment, linked to it by comment_id. It carries the author's name and
 * email, the content, a date kept as a long and an edited value kept as an int. Only comment_id
 * and content have getters.
 */
package apps.skoutapp.skoutbox.pojo;

public class Replies {

    private long id;
    private long comment_id;
    private String email;
    private String name;
    private String content;
    private long date;
    private int edited;

    public void setId(long id) { this.id = id; }
    public long getComment_id() { return comment_id; }
    public void setComment_id(long comment_id) { this.comment_id = comment_id; }
    public void setEmail(String email) { this.email = email; }
    public void setName(String name) { this.name = name; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setDate(long date) { this.date = date; }
    public void setEdited(int edited) { this.edited = edited; }
}
