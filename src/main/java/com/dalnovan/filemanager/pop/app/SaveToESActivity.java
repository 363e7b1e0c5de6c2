/*
 * Copies files handed to the app into a folder the user picks in the inherited chooser. Sources
 * come from a "files_selected" path list or, failing that, from SEND or SEND_MULTIPLE stream URIs,
 * and paths inside the app's own data directory are dropped. A CopyFileTask overwrites existing
 * files and reports through a progress dialog whose dismissal finishes the activity. If nothing
 * usable remains, a toast is shown and the activity ends.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileTaskHandler;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.TaskProgressDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.ContentFileResolver;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import managerfile.CopyFileTask;

public class SaveToESActivity extends FileChooserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the superclass created no chooser, the setup below is skipped and no copy can start.
        if (chooser == null) {

            return;
        }






        StatisticsManager.getInstance().logEvent("act3", "save_to_es");

        chooser.setMode(-1);

        chooser.setPositiveButton(getString(R.string.action_select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copySelectedFiles(chooser.getCurrentPath());
                // Swaps in a listener that does nothing, so dismiss handling attached earlier does
                // not run when Select closes the chooser. Closing the activity is left to
                // copySelectedFiles.
                chooser.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                chooser.dismiss();
            }
        });
        chooser.setNegativeButton(getString(R.string.confirm_cancel), null);
    }

    private void copySelectedFiles(String to) {
        List<FileEntry2> files = new ArrayList<FileEntry2>();
        Intent intent = getIntent();

        // When this list is present it wins, and the intent's action is ignored.
        ArrayList<String> selection = intent.getStringArrayListExtra("files_selected");
        FileSystemManager fsm = FileSystemManager.getInstance(this);
        if(selection != null) {
            int N = selection.size();
            for(int i = 0; i < N; ++i) {
                String path = selection.get(i);
                // Null entries and paths inside the app data directory are skipped; paths the
                // manager cannot resolve are dropped as well.
                if(path == null || isAppDataPath(this, path)) continue;
                FileEntry2 file = fsm.getFile(path);
                if(file != null) files.add(file);
            }
        }
        else {
            String action = intent.getAction();
            if(Intent.ACTION_SEND.equals(action)) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(uri == null) { finish(); return; }

                files = resolveUris(this, Collections.singletonList(uri));
            }
            else if(Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if(uris == null || uris.size() == 0) { finish(); return; }

                files = resolveUris(this, uris);
            }
            else {
                finish();
                return;
            }
        }
        // Filtering can leave the list empty, e.g. a send whose only URI points into the app data
        // directory.
        if(files.size() > 0) {
            // perform the actual copy
            CopyFileTask copyTask = new CopyFileTask(fsm, files, fsm.getFile(to));
            copyTask.setDescription(getString(R.string.copy_task_description, PathUtils.getFileName(to)));
            copyTask.setCallback(new FileTaskHandler(this));
            copyTask.setOverwrite(true);

            final TaskProgressDialog dialog = new TaskProgressDialog(this,
                    getString(R.string.progress_copying), copyTask);
            // The activity stays open for the whole copy and ends only when the progress dialog
            // closes.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
            copyTask.execute();
        } else {
            ToastUtils.showToast(this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
            finish();
        }
    }

    private static List<FileEntry2> resolveUris(Context context, List<Uri> uris) {
        ArrayList<FileEntry2> files = new ArrayList<FileEntry2>(uris.size());
        FileSystemManager fsm = FileSystemManager.getInstance(context);
        ContentResolver resolver = context.getContentResolver();
        int size = uris.size();
        for(int i = 0; i < size; ++i) {
            Uri uri = uris.get(i);
            FileEntry2 file = null;
            // Content URIs go through the content resolver and skip the data-directory check,
            // which applies only to plain paths.
            if ("content".equals(uri.getScheme())) {
                file = ContentFileResolver.fromContentUri(resolver, uri);
            } else {
                String path = uri.getPath();
                if(path != null && !isAppDataPath(context, path)) {
                    file = fsm.getFile(path);
                }
            }
            // URIs that resolve to no file are left out, so the result may be shorter than the
            // input.
            if(file != null) files.add(file);
        }
        return files;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. With data directory
     * /data/user/0/app, the path /data/user/0/app/files matches, but /data/user/0/app2 does not,
     * because a separator must follow the directory.
     */
    private static boolean isAppDataPath(Context context, String path) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be canonicalized, it is treated as app data and excluded.
            return true;
        }
    }

}
