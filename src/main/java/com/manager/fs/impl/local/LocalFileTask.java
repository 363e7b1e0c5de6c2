package com.manager.fs.impl.local;

import android.app.Activity;
import android.widget.Toast;

import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.io.File;

/**
 * Runs a job that writes under a local path once the path can be written: at once when its
 * folder is writable, otherwise the user is told that access is refused (the tag names the caller).
 */
public class LocalFileTask {
    public static void execute(String tag, Activity activity, String path, Runnable task) {
        File file = new File(path);
        File folder = file.isDirectory() ? file : file.getParentFile();
        if (folder != null && folder.canWrite()) {
            task.run();
        } else {
            ToastUtils.showToast(activity, R.string.operation_failed, Toast.LENGTH_SHORT);
        }
    }

    public static void requestAccess(String tag, Activity activity, String path, Runnable task) {
        execute(tag, activity, path, task);
    }
}
