package com.dalnovan.filemanager.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * A count kept in the preferences under key, for things done a limited number of times. With
 * hours > 0 the count starts again from 0 once that many hours have passed since it first rose.
 */
public class PrefCounter {
    private final String key;
    private final int hours;

    public PrefCounter(String key) {
        this(key, 0);
    }

    public PrefCounter(String key, int hours) {
        this.key = key;
        this.hours = hours;
    }

    private static SharedPreferences prefs() {
        return FileExplorerApplication.getInstance().getSharedPreferences("pref_counter", Context.MODE_PRIVATE);
    }

    public int getCount() {
        SharedPreferences p = prefs();
        long since = p.getLong(key + "_since", 0L);
        if (hours > 0 && since > 0 && System.currentTimeMillis() - since >= hours * 3600000L) {
            return 0;
        }
        return p.getInt(key, 0);
    }

    public void increment() {
        int count = getCount();
        SharedPreferences.Editor e = prefs().edit().putInt(key, count + 1);
        if (count == 0) {
            e.putLong(key + "_since", System.currentTimeMillis());
        }
        e.apply();
    }
}
