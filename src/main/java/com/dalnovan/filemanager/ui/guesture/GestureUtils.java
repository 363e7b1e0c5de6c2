package com.dalnovan.filemanager.ui.guesture;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Bitmap;

import com.dalnovan.filemanager.ui.adapter.GestureActionAdapter;
import com.dalnovan.filemanager.util.PathUtils;

/**
 * Names and pictures of gestures.
 */
public class GestureUtils {

    /** The label of a gesture's action; "open_folder/a/b" shows as the folder's name. */
    public static String getDisplayName(Context context, String action) {
        if (action.startsWith(GestureActionAdapter.OPEN_FOLDER)) {
            String path = action.substring(GestureActionAdapter.OPEN_FOLDER.length());
            return PathUtils.getFileName(path);
        }
        for (GestureActionAdapter.ActionItem item : GestureActionAdapter.ACTIONS) {
            if (item.action.equals(action)) {
                return context.getString(item.titleRes);
            }
        }
        return action;
    }

    public static Bitmap toBitmap(Gesture gesture, int width, int height, int inset, int color) {
        return gesture == null ? null : gesture.toBitmap(width, height, inset, color);
    }
}
