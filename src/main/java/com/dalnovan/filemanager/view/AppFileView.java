package com.dalnovan.filemanager.view;

import android.app.Activity;

import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.util.PathUtils;

import java.io.File;

import managerfile.LocalFileLocator;
import managerfile.BaseFileComparator;

import com.manager.fs.FileEntry2;

public class AppFileView extends FileListView {


    @Override
    protected void bindData(FileEntry2 file, TypedMap args) {
        super.bindData(file, args);
    }

    public AppFileView(Activity context, BaseFileComparator sort, PageListener listener) {
        super(context, sort, listener);
    }

    @Override
    public void selectTab(int tabId) {
        // Ignores the requested tab and always selects tab 7.
        super.selectTab(7);
    }

    /**
     * Returns null when there is no directory or it is a root path. Otherwise it builds the parent
     * entry and browses to it, so calling it moves the view up one level. A top-level parent
     * resolves to rootItems.get(0), which must exist.
     */
    @Override
    public FileEntry2 getCurrentItem() {
        if (currentDir == null || PathUtils.isRootPath(currentDir.getAbsolutePath()))
            return null;
        final String packageName, classPath;
        packageName = currentDir == null ? null : PathUtils.getParentPath(currentDir.getAbsolutePath());
        if (packageName == null)
            return null;
        classPath = currentDir == null ? null : PathUtils.getParentPath(currentDir.getPath());
        if (classPath == null) {
            return null;
        }
        FileEntry2 file;
        if (PathUtils.isTopLevelPath(classPath)) {
            file = rootItems.get(0);
        } else {
            LocalFileLocator local = new LocalFileLocator(new File(packageName));
            local.setPath(classPath);
            file = local;
        }
        browseTo(file);
        return file;
    }

}
