package com.dalnovan.filemanager.ui.recycler;

import android.support.v7.widget.GridLayoutManager;

import java.lang.ref.WeakReference;

/**
 * With spans enabled, position 0 fills a whole row. For example, spanCount 3 gives 3 for position
 * 0 and 1 for every other position.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    // Weak reference to the gridLayoutManager
    private WeakReference<GridLayoutManager> managerRef;

    private boolean spanEnabled = false;

    public HeaderSpanSizeLookup(GridLayoutManager gridLayoutManager) {
        // Get the weak reference for the gridLayoutManager
        managerRef = new WeakReference<>(gridLayoutManager);
    }

    @Override
    public int getSpanSize(int position) {
        // Is the span enabled
        if (!spanEnabled) {
            return 1;
        }

        // The item at the first position takes a whole row
        try {
            // If the weakly held manager has been collected, get() returns null and the caught
            // exception falls back to a span of 1.
            return position == 0 ? managerRef.get().getSpanCount() : 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public void setSpanEnabled(boolean spanEnabled) {
        this.spanEnabled = spanEnabled;
    }
}
