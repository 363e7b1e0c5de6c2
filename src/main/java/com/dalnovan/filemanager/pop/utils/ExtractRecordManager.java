package com.dalnovan.filemanager.pop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * Remembers which archives were extracted and where, so an archive's row can offer to open
 * the result. An extraction under way is recorded as unfinished until it ends.
 */
public class ExtractRecordManager {

    private static ExtractRecordManager instance;
    private final SharedPreferences prefs;

    private ExtractRecordManager(Context context) {
        prefs = context.getSharedPreferences("extract_records", Context.MODE_PRIVATE);
    }

    public static synchronized ExtractRecordManager getInstance() {
        if (instance == null) {
            instance = new ExtractRecordManager(FileExplorerApplication.getAppContext());
        }
        return instance;
    }

    /** Marks the archive as extracted, keeping an output path already known. */
    public void addRecord(String archivePath) {
        if (!prefs.contains(archivePath)) {
            prefs.edit().putString(archivePath, "").apply();
        }
    }

    /** finished false marks an extraction to outputPath under way, true its completion. */
    public void recordExtraction(String archivePath, String outputPath, boolean finished) {
        prefs.edit().putString(archivePath, (finished ? "" : "?") + (outputPath == null ? "" : outputPath)).apply();
    }

    public void clearExtraction(String archivePath) {
        prefs.edit().remove(archivePath).apply();
    }

    /** Where the archive was extracted to ("" when not known), or null when it was not. */
    public String getOutputPath(String archivePath) {
        String value = prefs.getString(archivePath, null);
        return value == null || value.startsWith("?") ? null : value;
    }
}
