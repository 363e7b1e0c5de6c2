package com.dalnovan.filemanager.ui.autobackup.activity;

/** A folder choice that can hand its pending state to a holder before its activity is rebuilt. */
public interface BackupSelectionCallback {
    void exportSelection(AutoBackupSelectionHolder holder);
}
