/*
 * Base for cards built from one JSON object. The constructor reads the shared fields and then
 * calls the subclass parse, which must call setParsed(true) on success. Any exception in either
 * step is caught, so a broken card is still created but reports isParsed() false. Because parse
 * runs inside this constructor, it runs before the subclass's own field initializers.
 */
package managerfile;

import com.dalnovan.filemanager.util.Logger;

import org.json.JSONObject;

public abstract class CmsCard {
    private String source;
    private String type;
    private String style;
    private String cardId = "";
    private int seq = 0;
    private boolean visible = false;
    private boolean parsed = false;
    private boolean userVisible = true;

    /**
     * With a null json nothing is read: type stays null, seq 0, style null and parsed false.
     */
    public CmsCard(String source, JSONObject json) {
        this.source = source;
        try {
            if (json != null) {
                // type and seq are required; getString and getInt throw when they are missing,
                // which skips parse and goes to the catch below.
                this.type = json.getString("type");
                this.seq = json.getInt("seq");
                this.style = json.optString("style", "default");
                this.cardId = json.optString("card_id", "");
                this.userVisible = json.optBoolean("p_user_visible", true);
                // Runs after style and cardId are set, so subclasses can check getStyle() inside
                // parse, as AdCard does.
                parse(json);
            }
        } catch (Exception ex) {
            this.setParsed(false);
            this.logError(ex);
        }
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public String getSource() {
        return this.source;
    }

    public String getType() {
        return this.type;
    }

    public String getStyle() {
        return this.style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getSeq() {
        return this.seq;
    }

    /**
     * visible starts false and is set only from outside; it is separate from userVisible, which
     * comes from p_user_visible and defaults to true.
     */
    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Both log helpers clear the parsed flag first, so logging a problem also marks the card
     * unusable.
     */
    protected void logError(Exception ex) {
        this.setParsed(false);
        ex.printStackTrace();
        Logger.e("CmsCardData", "parse error:" + this.source + " seq:" + this.seq + " type:" + this.type + " " + ex.toString());
    }

    protected void logParseError(String err) {
        this.setParsed(false);
        Logger.e("CmsCardData", "parse error:" + this.source + " seq:" + this.seq + " type:" + this.type + " " + err);
    }

    protected abstract void parse(JSONObject object);

    public String getCardId(){
        return cardId;
    }


    public boolean isParsed() {
        return parsed;
    }

    protected void setParsed(boolean parsed) {
        this.parsed = parsed;
    }
}
