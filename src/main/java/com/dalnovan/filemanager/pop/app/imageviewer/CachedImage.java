package com.dalnovan.filemanager.pop.app.imageviewer;

import android.graphics.Bitmap;

/**
 * A decoded picture kept in ThumbnailCache.
 */
public class CachedImage {
    private final Bitmap bitmap;

    public CachedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
