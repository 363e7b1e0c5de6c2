package com.dalnovan.filemanager.ui.autobackup.activity;

import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder choice of AutoBackupFolderChooseActivity kept while the activity is rebuilt: the
 * pending added and removed folders, the selected rows and the path shown. Null when nothing is
 * kept.
 */
public class AutoBackupSelectionHolder {
    private static AutoBackupSelectionHolder instance;

    public List<FileEntry2> added = new ArrayList<>();
    public List<FileEntry2> removed = new ArrayList<>();
    public List<FileEntry2> selectedItems = new ArrayList<>();
    public String pendingPath;

    public static AutoBackupSelectionHolder getInstance() {
        return instance;
    }

    /** Starts a new holder for the choice about to be exported. */
    public static AutoBackupSelectionHolder keep() {
        instance = new AutoBackupSelectionHolder();
        return instance;
    }

    public static void release() {
        instance = null;
    }
}
