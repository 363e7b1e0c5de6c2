package com.dalnovan.filemanager.view;

import android.app.Activity;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import java.util.List;

/**
 * Tells which archive entries a copy could not extract or add.
 */
public class CompressErrorHandler {

    private final Activity activity;

    private CompressErrorHandler(Activity activity) {
        this.activity = activity;
    }

    public static CompressErrorHandler getInstance(Activity activity) {
        return new CompressErrorHandler(activity);
    }

    public void showErrors(List<FileEntry2> entries) {
        StringBuilder names = new StringBuilder();
        for (FileEntry2 entry : entries) {
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(entry.getName());
        }
        new BaseDialog.AlertDialogBuilder(activity)
                .setTitle(R.string.task_failed_message)
                .setMessage(names.toString())
                .setPositiveButton(R.string.confirm_ok, null)
                .show();
    }
}
