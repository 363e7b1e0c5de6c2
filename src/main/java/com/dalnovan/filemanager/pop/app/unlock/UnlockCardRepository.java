/*
 * Holds two kinds of unlock-card state. The first is a per-lock result flag, persisted in the
 * default SharedPreferences under lockId + "_card_result" and mirrored in an in-memory list. The
 * second is a weak-keyed in-memory string cache. hasResult reads only the list, so it stays false
 * until restoreResults or setResult has run on this instance. setResult and clearResult write the
 * preference first and then update the list. getStoredValue and removeStoredValue work on
 * preferences by raw key.
 */
package com.dalnovan.filemanager.pop.app.unlock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 锁卡片数据仓库
 */
public class UnlockCardRepository {

    /**
     * Keys are held weakly, so an entry can vanish once nothing else strongly references the key
     * String. isCached can therefore turn false without removeCachedValue being called.
     */
    private WeakHashMap<String, String> valueCache = new WeakHashMap<>();

    /**
     * Lock ids with a set result; setResult keeps it free of duplicates.
     */
    private List<String> shownCardKeys = new ArrayList<String>();

    public UnlockCardRepository() {
        init();
    }

    private void init() {

    }

    /**
     * Only ids whose flag is true are loaded, through setResult, which also rewrites true to
     * preferences. Ids already in the list are never dropped here.
     */
    public void restoreResults(String[] lockIds) {
        if (lockIds == null) {
            return;
        }

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(FileExplorerApplication.getInstance());

        for (String lockId : lockIds) {
            // A missing key counts as not shown.
            boolean hasShown = preferences.getBoolean(lockId + "_card_result", false);
            if (hasShown) {
                setResult(lockId);
            }
        }
    }

    public String getStoredValue(String key) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(FileExplorerApplication.getInstance());
        // A missing key returns the default given here rather than null.
        return preferences.getString(key, "");
    }

    public void removeStoredValue(String key) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(FileExplorerApplication.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * A null or empty key returns null, the same as a cache miss.
     */
    public String getCachedValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return valueCache.get(key);
    }

    public boolean isCached(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return valueCache.containsKey(key);
    }

    public void cacheValue(String key, String value) {
        // A null or empty value is not stored, and any earlier value for that key remains.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        valueCache.put(key, value);
    }


    public void removeCachedValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        valueCache.remove(key);
    }

    public boolean hasResult(String lockId) {
        if (TextUtils.isEmpty(lockId)) {
            return false;
        }

        // This is a linear search of the in-memory list only; preferences are not read.
        return shownCardKeys.contains(lockId);
    }

    public void setResult(String lockId) {
        if (TextUtils.isEmpty(lockId)) {
            return;
        }

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(FileExplorerApplication.getInstance());

        SharedPreferences.Editor editor = preferences.edit();
        // The preference is written before the list is updated, so a restored instance sees the
        // same result.
        editor.putBoolean(lockId + "_card_result", true);
        editor.commit();

        if (!shownCardKeys.contains(lockId)) {
            shownCardKeys.add(lockId);
        }
    }

    public void clearResult(String lockId) {
        if (TextUtils.isEmpty(lockId)) {
            return;
        }

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(FileExplorerApplication.getInstance());

        SharedPreferences.Editor editor = preferences.edit();
        // The flag is set to false rather than removed; restoreResults treats false the same as a
        // missing key.
        editor.putBoolean(lockId + "_card_result", false);
        editor.commit();

        shownCardKeys.remove(lockId);
    }

    public void markShown(String lockId) {
    }

}
