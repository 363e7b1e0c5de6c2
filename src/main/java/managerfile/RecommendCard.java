/*
 * App recommendation card: it reads texts, an image, a package name, a download URL, a market
 * number and three colour strings. Missing strings become empty and a missing market becomes 0, so
 * parsing always marks the card parsed. RecommendStyle uses the package name to choose between
 * open and install buttons.
 */
package managerfile;

import org.json.JSONObject;

public class RecommendCard extends CmsCard {
    /**
     * Like every field here, these have no initializers, because parse runs inside the CmsCard
     * constructor and an initializer would overwrite the parsed values afterwards.
     */
    private String title;
    private String summary;
    private String button;
    private String imageUrl;
    private String packageName;
    private String titleExtended;
    private String downloadUrl;
    private int market;
    private String buttonColor;
    private String buttonTitleColor;
    private String titleColor;


    public RecommendCard(String source, JSONObject json) {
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
        packageName = json.optString("package", "");
        titleExtended = json.optString("title_extended", "");
        downloadUrl = json.optString("download_url", "");
        // optInt also returns the fallback 0 when the value cannot be read as a number.
        market = json.optInt("market", 0);
        buttonColor = json.optString("button_color", "");
        buttonTitleColor = json.optString("button_title_color", "");
        titleColor = json.optString("title_color", "");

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

    public String getPackageName() {
        return packageName;
    }

    public String getTitleExtended() {
        return titleExtended;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getMarket() {
        return market;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getButtonTitleColor() {
        return buttonTitleColor;
    }

    public String getTitleColor() {
        return titleColor;
    }
}
