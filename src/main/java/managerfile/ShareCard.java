/*
 * Share card holding a summary, button and image URL, each defaulting to an empty string; the
 * summary can act as a format template in ShareStyle.
 */
package managerfile;

import org.json.JSONObject;

public class ShareCard extends CmsCard {

    private String summary;
    private String button;
    private String imageUrl;

    public ShareCard(String source, JSONObject json) {
        super(source, json);
    }

    @Override
    protected void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        summary = json.optString("summary", "");
        button = json.optString("button", "");
        imageUrl = json.optString("image_url", "");

        setParsed(true);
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
