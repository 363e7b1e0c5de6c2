package com.dalnovan.filemanager.view;

import android.app.Activity;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import java.util.List;

import managerfile.FileOperationMenu;

/**
 * Tells which archive entries a copy could not extract or add; in the window panel, shows the
 * copy/cut clipboard (FileOperationMenu's) with its Paste and Clear.
 */
public class CompressErrorHandler {

    private final Activity activity;

    private CompressErrorHandler(Activity activity) {
        this.activity = activity;
    }

    public static CompressErrorHandler getInstance(Activity activity) {
        return new CompressErrorHandler(activity);
    }

    private static android.widget.TextView preview;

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

    /** A line naming the files on the clipboard; one view shared by every panel showing it. */
    public android.view.View getPreviewView() {
        if (preview == null) {
            preview = new android.widget.TextView(activity.getApplicationContext());
        }
        updatePreview();
        return preview;
    }

    /** Shows what the clipboard holds; an empty clipboard hides the preview. */
    public static void updatePreview() {
        if (preview == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (FileEntry2 entry : FileOperationMenu.getClipboard()) {
            names.append(names.length() > 0 ? ", " : "").append(entry.getName());
        }
        preview.setText(names);
        preview.setVisibility(names.length() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** clipboard_clear empties the clipboard; clipboard_paste pastes it into the current window's folder. */
    public android.view.View.OnClickListener getClickListener() {
        return new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (v.getId() == R.id.clipboard_clear) {
                    FileOperationMenu.clearClipboard();
                    return;
                }
                FileExplorerActivity main = (FileExplorerActivity) activity;
                FileEntry2 folder = main.getCurrentDirectory();
                if (!FileOperationMenu.getClipboard().isEmpty() && folder != null && FileOperationMenu.canPaste(folder.getPath())) {
                    FileOperationMenu.paste(main, folder);
                }
            }
        };
    }
}
