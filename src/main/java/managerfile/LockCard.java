/*
 * Card that reads a lock id, title, summary, button, image URL and a new-badge flag from JSON.
 * Missing strings become empty strings, and a missing show_new means false, so parsing always ends
 * with the card marked parsed.
 */
package managerfile;

import org.json.JSONObject;

public class LockCard extends CmsCard {

    /**
     * These fields have no initializers on purpose to keep: parse runs inside the CmsCard
     * constructor, and an initializer here would overwrite the parsed value afterwards.
     */
    private String lockId;
    private String title;
    private String summary;
    private String button;
    private String imageUrl;
    private boolean showNew;

    public LockCard(String source, JSONObject json) {
        super(source, json);
    }

    @Override
    protected void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        // 解析字段
        lockId = json.optString("lock_id", "");
        title = json.optString("title", "");
        summary = json.optString("summary", "");
        button = json.optString("button", "");
        imageUrl = json.optString("image_url", "");
        showNew = json.optBoolean("show_new", false);

        setParsed(true);
    }

    public String getLockId() {
        return lockId;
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

    public boolean isShowNew() {
        return showNew;
    }
}
