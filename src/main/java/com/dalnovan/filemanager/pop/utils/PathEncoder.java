package com.dalnovan.filemanager.pop.utils;

import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Path helpers for the media side: encoded paths, photo rotation, and collecting the media files
 * a folder holds so the media index can be updated.
 */
public class PathEncoder {

    public static final int FLAG_SCANNED = 1;
    public static final int FLAG_IGNORED = 2;
    public static final int FLAG_SKIPPED = 4;

    /** The path with each segment percent-encoded, slashes kept. */
    public static String encode(String path) {
        return Uri.encode(path, "/");
    }

    public static int getRotation(String path) {
        try {
            return getRotation(new ExifInterface(path));
        } catch (IOException e) {
            return 0;
        }
    }

    /** The rotation in degrees that the photo's EXIF orientation asks for; 0 when none. */
    public static int getRotation(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Walks root: folders with ".nomedia" go to ignored, hidden ones to skipped, the others to
     * scanned and their files to mediaFiles. Returns FLAG_ bits for the lists that got entries.
     */
    public static int collectPaths(File root, List<String> scanned, List<String> ignored, List<String> skipped,
                                   List<String> mediaFiles) {
        if (!root.isDirectory()) {
            mediaFiles.add(root.getPath());
            return FLAG_SCANNED;
        }
        if (new File(root, ".nomedia").exists()) {
            ignored.add(root.getPath());
            return FLAG_IGNORED;
        }
        if (root.getName().startsWith(".")) {
            skipped.add(root.getPath());
            return FLAG_SKIPPED;
        }
        scanned.add(root.getPath());
        int flags = FLAG_SCANNED;
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                flags |= collectPaths(child, scanned, ignored, skipped, mediaFiles);
            }
        }
        return flags;
    }

    /** Has the media scanner go over the whole primary storage again. */
    public static void rescanMedia() {
        MediaScannerConnection.scanFile(FileExplorerApplication.getAppContext(),
                new String[]{StorageRoots.getPrimaryStoragePath()}, null, null);
    }
}
