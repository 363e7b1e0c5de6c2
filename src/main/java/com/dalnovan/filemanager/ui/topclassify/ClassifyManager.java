package com.dalnovan.filemanager.ui.topclassify;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one ClassifyTab per key, built on first request.
 */
public class ClassifyManager {

    private final Context context;
    private final Map<String, ClassifyTab> tabs = new HashMap<>();

    public ClassifyManager(Context context) {
        this.context = context;
    }

    /**
     * Null when the key has no classify entries.
     */
    public ClassifyTab getTab(String key) {
        String k = key == null ? "" : key;
        if (!tabs.containsKey(k)) {
            ClassifyModel model = new ClassifyModel(k, context, null);
            tabs.put(k, model.getClassifyData().isEmpty() ? null : new ClassifyTab(context, model));
        }
        return tabs.get(k);
    }
}
