package com.dalnovan.filemanager.ui.topclassify;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import managerfile.HomeAdapter;

/**
 * Classify block of the home page: builds its rows and keeps the media counts current, asking
 * the home adapter to redraw the block when they change.
 */
public class TopClassifyHelper {

    /** Adapter position of the classify block in HomeAdapter. */
    private static final int BLOCK_POSITION = 1;

    private final Context context;
    private final ClassifyModel model;
    private volatile boolean destroyed;

    public TopClassifyHelper(String key, Context context, final HomeAdapter adapter) {
        this.context = context;
        this.model = new ClassifyModel(key, context, new ClassifyModel.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                if (!destroyed && adapter != null) {
                    adapter.requestRefresh(BLOCK_POSITION);
                }
            }
        });
        refresh();
    }

    public List<View> getViews() {
        return ClassifyTab.buildRows(context, model.getClassifyData());
    }

    /**
     * Counts the media files in the background and applies the counts on the UI thread.
     */
    public void refresh() {
        if (destroyed) {
            return;
        }
        final ContentResolver resolver = context.getContentResolver();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<Integer, Integer> counts = countFiles(resolver);
                if (counts.isEmpty()) {
                    return;
                }
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            model.updateCounts(counts);
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private static Map<Integer, Integer> countFiles(ContentResolver resolver) {
        Map<Integer, Integer> counts = new HashMap<>();
        Uri files = MediaStore.Files.getContentUri("external");
        put(counts, ClassifyItem.TYPE_PICTURE, count(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null));
        put(counts, ClassifyItem.TYPE_MUSIC, count(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null));
        put(counts, ClassifyItem.TYPE_VIDEO, count(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null));
        put(counts, ClassifyItem.TYPE_DOCUMENT, count(resolver, files,
                MediaStore.Files.FileColumns.MIME_TYPE + " IN (?,?,?,?,?,?,?,?)",
                new String[]{"application/pdf", "text/plain", "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"}));
        put(counts, ClassifyItem.TYPE_APK, count(resolver, files,
                MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{"%.apk"}));
        return counts;
    }

    private static void put(Map<Integer, Integer> counts, int type, int count) {
        if (count >= 0) {
            counts.put(type, count);
        }
    }

    /**
     * -1 when the provider cannot be queried, e.g. without storage permission.
     */
    private static int count(ContentResolver resolver, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns._ID}, selection, args, null);
            return cursor == null ? -1 : cursor.getCount();
        } catch (RuntimeException e) {
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
