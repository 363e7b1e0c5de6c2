package com.manager.fs.impl.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.util.List;

/**
 * Keeps the system media index in step with files the app makes or removes.
 */
public class MediaStoreHelper {

    /** Has the media scanner index the files; listener (may be null) hears each one. */
    public static void insertFiles(List<String> paths, MediaScannerConnection.OnScanCompletedListener listener)
            throws MediaStoreInsertException {
        Context context = FileExplorerApplication.getAppContext();
        try {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, listener);
        } catch (RuntimeException e) {
            throw new MediaStoreInsertException(e.getMessage(), e);
        }
    }

    /** Drops the index entries of the folders and everything under them. */
    public static void removeFiles(List<String> folders) throws MediaStoreInsertException {
        Context context = FileExplorerApplication.getAppContext();
        try {
            for (String folder : folders) {
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + "=? OR " + MediaStore.MediaColumns.DATA + " LIKE ? ESCAPE '\\'",
                        new String[]{folder, folder.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%"});
            }
        } catch (RuntimeException e) {
            throw new MediaStoreInsertException(e.getMessage(), e);
        }
    }
}
