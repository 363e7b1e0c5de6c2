package com.dalnovan.filemanager.view;

import android.app.Activity;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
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

    /** The entries of the last errors, shown in the preview until cleared. */
    private static final List<FileEntry2> lastErrors = new ArrayList<>();
    private static android.widget.TextView preview;

    public void showErrors(List<FileEntry2> entries) {
        synchronized (lastErrors) {
            lastErrors.clear();
            lastErrors.addAll(entries);
        }
        updatePreview();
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

    /** A line naming the last failed entries; one view shared by every panel showing it. */
    public android.view.View getPreviewView() {
        if (preview == null) {
            preview = new android.widget.TextView(activity.getApplicationContext());
        }
        updatePreview();
        return preview;
    }

    private static void updatePreview() {
        if (preview == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        synchronized (lastErrors) {
            for (FileEntry2 entry : lastErrors) {
                names.append(names.length() > 0 ? ", " : "").append(entry.getName());
            }
        }
        preview.setText(names);
        preview.setVisibility(names.length() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** clipboard_clear forgets the last errors; clipboard_paste shows them again. */
    public android.view.View.OnClickListener getClickListener() {
        return new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                List<FileEntry2> entries;
                synchronized (lastErrors) {
                    entries = new ArrayList<>(lastErrors);
                    if (v.getId() == R.id.clipboard_clear) {
                        lastErrors.clear();
                    }
                }
                if (v.getId() == R.id.clipboard_clear) {
                    updatePreview();
                } else if (!entries.isEmpty()) {
                    showErrors(entries);
                }
            }
        };
    }
}
