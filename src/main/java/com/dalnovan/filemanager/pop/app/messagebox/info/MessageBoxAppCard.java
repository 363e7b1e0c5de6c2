/*
 * Parses an app-promotion card for the message box from JSON. It fills LinkCard's display fields
 * and adds an action, a package name, a download URL and a market code, each exposed through a
 * getter.
 */
package com.dalnovan.filemanager.pop.app.messagebox.info;

import managerfile.LinkCard;

import org.json.JSONObject;

/**
 * 消息盒子应用卡片
 *
 */
public class MessageBoxAppCard extends LinkCard {

    private String action;

    // 包名
    private String packageName;

    // 下载地址
    private String downloadUrl;

    // 应用市场
    private int market = 0;

    public MessageBoxAppCard(String cardCate, JSONObject object) {
        super(cardCate, object);
    }

    @Override
    protected void parse(JSONObject json) {
        // Missing keys default to empty strings, or 0 for market, and the peoples key fills extra.
        // A null json sets nothing and does not mark the card parsed.
        if (json != null) {
            title = json.optString("title", "");
            summary = json.optString("summary", "");
            imageUrl = json.optString("image_url", "");
            titleExtended = json.optString("title_extended", "");
            extra = json.optString("peoples", "");
            action = json.optString("action", "");
            packageName = json.optString("package", "");
            downloadUrl = json.optString("download_url", "");
            market = json.optInt("market", 0);
            setParsed(true);
        }
    }

    public String getAction() {
        return action;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getMarket() {
        return market;
    }
}
