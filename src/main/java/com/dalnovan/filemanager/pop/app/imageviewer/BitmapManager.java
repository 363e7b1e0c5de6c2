package com.dalnovan.filemanager.pop.app.imageviewer;

import android.content.ContentResolver;

/**
 * Stops the picture decoding of a loader thread so it can be joined.
 */
public class BitmapManager {
    private static final BitmapManager instance = new BitmapManager();

    public static BitmapManager getInstance() {
        return instance;
    }

    /** Wakes the thread out of any wait; its loop then sees that it was stopped. */
    public void cancelDecoding(Thread thread, ContentResolver resolver) {
        thread.interrupt();
    }
}
