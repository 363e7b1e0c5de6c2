/*
 * Card holding a title, summary, button and image URL, each read with an empty-string default.
 * Parsing therefore always succeeds once the common CmsCard fields are read.
 */
package managerfile;

import org.json.JSONObject;

public class PermissionCard extends CmsCard {

    private String title;
    private String summary;
    private String button;
    private String imageUrl;

    public PermissionCard(String source, JSONObject json) {
        super(source, json);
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
}
