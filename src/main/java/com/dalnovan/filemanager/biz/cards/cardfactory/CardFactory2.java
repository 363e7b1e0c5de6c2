package com.dalnovan.filemanager.biz.cards.cardfactory;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import managerfile.ApiConfig;
import managerfile.CmsCard;
import managerfile.JsonModel;
import managerfile.RemoteRequest;
import managerfile.ResultHolder;

/**
 * The app's CMS cards by page, from the remote config ApiConfig.CMS_CARDS:
 * {"enable": true, "datas": {"&lt;page&gt;": [{"type": .., "seq": .., ...}, ...]}}, ordered by seq.
 */
public class CardFactory2 extends CardFactory {
    private static CardFactory2 instance;

    private final Map<String, List<CmsCard>> cards = new HashMap<>();
    private final List<CmsCardChangeListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CardFactory2 getInstance() {
        if (instance == null) {
            instance = new CardFactory2();
        }
        return instance;
    }

    /** Loads the cards in the background; listeners hear about every page of the reply. */
    public void load(String page) {
        new FeedRequest().execute();
    }

    public synchronized List<CmsCard> getCards(String page) {
        List<CmsCard> list = cards.get(page);
        return list == null ? new ArrayList<CmsCard>() : new ArrayList<>(list);
    }

    public void onPageShow(String page) {
        logEvent("page_show_" + page);
    }

    /** Remembers the entry the app was opened from, e.g. a notification. */
    public void setPendingEntry(String entry) {
        logEvent("entry_" + entry);
    }

    public void addListener(CmsCardChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CmsCardChangeListener listener) {
        listeners.remove(listener);
    }

    private void setFeed(final Map<String, List<CmsCard>> feed) {
        synchronized (this) {
            cards.clear();
            cards.putAll(feed);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, List<CmsCard>> e : feed.entrySet()) {
                    for (CmsCardChangeListener l : new ArrayList<>(listeners)) {
                        l.onCardsChanged(e.getKey(), e.getValue());
                    }
                }
            }
        });
    }

    static class Feed extends JsonModel {
        final Map<String, List<CmsCard>> pages = new HashMap<>();

        @Override
        public void parseJson(JSONObject json) throws JSONException {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String page = keys.next();
                JSONArray array = json.optJSONArray(page);
                if (array == null) {
                    continue;
                }
                List<CmsCard> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cardJson = array.getJSONObject(i);
                    CmsCard card = CardBinder.createCard(page, cardJson.optString("type"), cardJson);
                    if (card != null) {
                        list.add(card);
                    }
                }
                Collections.sort(list, new Comparator<CmsCard>() {
                    @Override
                    public int compare(CmsCard a, CmsCard b) {
                        return a.getSeq() - b.getSeq();
                    }
                });
                pages.put(page, list);
            }
        }
    }

    class FeedRequest extends RemoteRequest {
        FeedRequest() {
            super(ApiConfig.CMS_CARDS, true);
        }

        @Override
        protected JsonModel parseResponse(String response, int cmsId, boolean fromCache) {
            ResultHolder<Feed> holder = new ResultHolder<>(new Feed());
            try {
                holder.parse(response);
            } catch (Exception e) {
                handleError(e);
                return null;
            }
            if (holder.enabled) {
                setFeed(holder.value.pages);
            }
            return holder.value;
        }
    }
}
