package com.dalnovan.filemanager.view;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A file list that can create new entries, and that marks files still being written (an archive
 * being made) until they are done.
 */
public interface AddableFileView {

    Set<String> addingFiles = Collections.synchronizedSet(new HashSet<String>());

    void createNew();

    static void addAddingFile(String path) {
        addingFiles.add(path);
    }

    static boolean isAddingFile(String path) {
        return addingFiles.contains(path);
    }

    static void removeAddingFile(String path) {
        addingFiles.remove(path);
    }

    /** Reloads the shown folder when the finished file lies in it. */
    static void refreshAddedFile(String path) {
        final FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if (activity != null && PathUtils.isSamePath(activity.getCurrentPath(), PathUtils.getParentPath(path))) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.refresh();
                }
            });
        }
    }
}
