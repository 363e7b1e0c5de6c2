/*
 * Title card reading title, summary, button, image URL and extended title with empty-string
 * defaults. It also keeps an extra string that is set only from outside parsing.
 */
package managerfile;

import org.json.JSONObject;

public class TitleCard extends CmsCard {

    /**
     * These fields are protected so subclasses can read the parsed values directly.
     */
    protected String title;
    protected String summary;
    protected String button;
    protected String imageUrl;
    protected String titleExtended;
    protected String extra;

    public TitleCard(String source, JSONObject json) {
        super(source, json);
        // Runs after super returns, which is after parse, so a new card always starts with extra
        // ""; a value set for extra inside parse would be overwritten.
        extra = "";
    }

    @Override
    protected void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title", "");
        summary = json.optString("summary", "");
        button = json.optString("button", "");
        imageUrl = json.optString("image_url", "");
        titleExtended = json.optString("title_extended", "");

        setParsed(true);
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getButton() {
        return button;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitleExtended() {
        return titleExtended;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String value) {
        extra = value;
    }

}
