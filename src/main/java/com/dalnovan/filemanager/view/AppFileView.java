package com.dalnovan.filemanager.view;

import android.app.Activity;

import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.util.PathUtils;

import java.io.File;

import com.manager.fs.FilePointer;
import com.manager.fs.impl.local.LocalFileEntry;

import java.util.Collections;
import java.util.List;
import managerfile.BaseFileComparator;

import com.manager.fs.FileEntry2;

public class AppFileView extends FileListView {

    /**
     * Single shared pointer to the app folder root, returned by navigateUp whenever the parent is
     * top-level.
     */
    private final List<FileEntry2> rootItems = Collections.<FileEntry2>singletonList(new FilePointer("appfolder://"));

    @Override
    protected void loadPath(FileEntry2 file, TypedMap args) {
        super.loadPath(file, args);
    }

    public AppFileView(Activity context, BaseFileComparator sort, PageListener listener) {
        super(context, sort, listener);
    }

    @Override
    public void selectTab(int tabId) {
        // Selects the requested tab.
        super.selectTab(tabId);
    }

    @Override
    public FileEntry2 navigateUp() {
        // Returns null without navigating when no folder is open or the folder is already the
        // root.
        if (currentFolder == null || PathUtils.isRootPath(currentFolder.getPath()))
            return null;
        final String packageName, classPath;
        // packageName and classPath both receive the parent of the current folder's path; a null
        // parent stops navigation.
        packageName = currentFolder == null ? null : PathUtils.getParentPath(currentFolder.getPath());
        if (packageName == null)
            return null;
        classPath = currentFolder == null ? null : PathUtils.getParentPath(currentFolder.getPath());
        if (classPath == null) {
            return null;
        }
        FileEntry2 file;
        if (PathUtils.isTopLevelPath(classPath)) {
            file = rootItems.get(0);
        } else {
            // Otherwise wraps the parent as a local file entry whose path is set explicitly to
            // that parent string.
            LocalFileEntry local = new LocalFileEntry(new File(packageName));
            local.setPath(classPath);
            file = local;
        }
        // Navigates there and also returns the entry, so callers learn the new folder.
        browseTo(file);
        return file;
    }

}
