/*
 * Holds one category: its id, title, subcategory, thumbnail and media count. Values are filled
 * through setters, and the title and count are read back to build a list row.
 */
package apps.skoutapp.skoutbox.pojo;

public class Categories {

    private long id;
    private String title;
    private String subcategory;
    private String thumbnail;
    private int media_count;

    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setSubcategory(String subcategory) { this.subcategory = subcategory; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public int getMedia_count() { return media_count; }
    public void setMedia_count(int media_count) { this.media_count = media_count; }
}
