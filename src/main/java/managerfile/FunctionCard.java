/*
 * Generic function card: it reads title, summary, button, image URL and action, each defaulting to
 * an empty string. A missing key therefore never fails parsing. isEnabled combines the parsed flag
 * with a runtime switch for one action.
 */
package managerfile;

import com.dalnovan.filemanager.pop.AppConfig2;

import org.json.JSONObject;

public class FunctionCard extends CmsCard {

    protected String title;
    protected String summary;
    protected String button;
    protected String imageUrl;
    protected String action;

    public FunctionCard(String source, JSONObject json) {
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
        action = json.optString("action", "");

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

    public String getAction() {
        return action;
    }

    public boolean isEnabled() {
        if (!isParsed()) {
            return false;
        }
        // 动作为文件发送时，由开关决定是否启用卡片
        if ("page@filesend://".equalsIgnoreCase(action)) {
            return AppConfig2.fileSendEnabled;
        }
        return true;
    }
}
