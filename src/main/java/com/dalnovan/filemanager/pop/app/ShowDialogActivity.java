package com.dalnovan.filemanager.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalnovan.filemanager.ui.dialog.TaskProgressDialog;

import managerfile.Task;

/**
 * Shows a dialog over whatever is on screen, opened from a notification or a background task:
 * "task_id" (with "task_title") the progress of a running task; "title" and "message" a result.
 * It finishes when the dialog goes.
 */
public class ShowDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Task task = Task.findById(getIntent().getLongExtra("task_id", -1));
        TaskProgressDialog dialog;
        if (task != null && !getIntent().getBooleanExtra("needAuth", false)) {
            dialog = new TaskProgressDialog(this, getIntent().getStringExtra("task_title"), task, false);
            dialog.setAutoShow(false);
        } else if (getIntent().hasExtra("message")) {
            String path = getIntent().getData() == null ? null : getIntent().getData().getPath();
            dialog = new TaskProgressDialog(this, getIntent().getStringExtra("title"),
                    path == null ? "" : com.dalnovan.filemanager.util.PathUtils.getFileName(path),
                    getIntent().getStringExtra("message"), null, null,
                    getIntent().getBooleanExtra("openfileOrFolder", false));
        } else {
            finish();
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
