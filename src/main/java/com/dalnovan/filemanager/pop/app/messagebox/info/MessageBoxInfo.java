/*
 * Holds message box data parsed from JSON: optional scene rules using MessageBoxScene styles, a
 * start and end time, the latest message id and title, and a list of cards built by CardBinder.
 * parseJson runs the base parsing first, then fills these fields. Any JSON error is rethrown
 * unwrapped. clear resets the scenes and the cards.
 */
package com.dalnovan.filemanager.pop.app.messagebox.info;

import android.text.TextUtils;

import com.dalnovan.filemanager.biz.cards.cardfactory.CardBinder;

import java.util.ArrayList;
import java.util.List;

import managerfile.CmsCard;
import managerfile.JsonModel;
import managerfile.SceneRule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息盒子信息
 *
 */
public class MessageBoxInfo extends JsonModel {
    /**
     * 按场景配置的数据
     */
    public SceneRule scenes;
    public String latestId;
    public String latestTitle;
    public String startTime;
    public String endTime;

    /**
     * 消息列表
     */
    public List<CmsCard> cards;

    @Override
    public void parseJson(JSONObject json) {
        try {
            super.parseJson(json);

            if (json.has("scenes")) {
                this.scenes = new SceneRule();
                // Two MessageBoxScene instances are set as the user styles before parseConfig
                // reads the scenes object.
                this.scenes.setUserStyles(new MessageBoxScene(), new MessageBoxScene());
                this.scenes.parseConfig(json.getJSONObject("scenes"));
            }
            // optString gives an empty string when a time key is absent, so both times are
            // optional.
            this.startTime = json.optString("start_time");
            this.endTime = json.optString("end_time");

            // getString throws when latestId or latestTitle is missing. That aborts parsing after
            // scenes and times are already set, and leaves cards unparsed.
            this.latestId = json.getString("latestId");
            this.latestTitle = json.getString("latestTitle");

            // Without a cards key the list stays as it was (null after clear). With the key, a new
            // list is built. Entries with an empty type, or for which createCard returns null, are
            // left out.
            if (json.has("cards")) {
                this.cards = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("cards");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject cardJson = jsonArray.getJSONObject(i);
                    String type = cardJson.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        CmsCard card = CardBinder.createCard("message_box_list", type, cardJson);
                        if (card != null) {
                            this.cards.add(card);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable, such as a JSONException, unchanged, even though
            // parseJson declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void clear() {
        // Only scenes and cards are reset here; latestId, latestTitle and the times keep their
        // values.
        super.clear();
        this.scenes = null;
        this.cards = null;
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable leaves unchanged. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }

}
