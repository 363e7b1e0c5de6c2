/*
 * Parses a text card for the message box from JSON: TitleCard's display fields plus an action
 * string, exposed through getAction.
 */
package com.dalnovan.filemanager.pop.app.messagebox.info;

import managerfile.TitleCard;

import org.json.JSONObject;

public class MessageBoxTextCard extends TitleCard {

    private String action;

    public MessageBoxTextCard(String cardCate, JSONObject object) {
        super(cardCate, object);
    }

    @Override
    protected void parse(JSONObject json) {
        // Absent keys become empty strings, and the peoples key fills extra. A null json sets
        // nothing and does not mark the card parsed.
        if (json != null) {
            title = json.optString("title", "");
            summary = json.optString("summary", "");
            button = json.optString("button", "");
            imageUrl = json.optString("image_url", "");
            titleExtended = json.optString("title_extended", "");
            extra = json.optString("peoples", "");
            action = json.optString("action", "");
            setParsed(true);
        }
    }

    public String getAction() {
        return action;
    }
}
