package com.dalnovan.filemanager.view;

import android.content.Context;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dialog.AdbServerDialog;
import com.dalnovan.filemanager.ui.dialog.NewNetworkTypeDialog;
import com.dalnovan.filemanager.ui.dialog.RemoteServerDialog;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;

import managerfile.BaseFileComparator;

/** A network place: the saved servers of "remote://" (all), "net://", "smb://", "ftp://"...; its "New" adds one. */
public class ServerListView extends FileListView implements AddableFileView {

    public ServerListView(Context context, BaseFileComparator comparator, PageListener listener) {
        super(context, comparator, listener);
    }

    public static boolean isServerList(String path) {
        return PathUtils.isNetworkPath(path) && TextUtils.isEmpty(PathUtils.getHost(path));
    }

    /** A server opens in the page the main screen has for it. */
    @Override
    public void navigateTo(String path, TypedMap args) {
        if (isServerList(path) || !(activity instanceof FileExplorerActivity)) {
            super.navigateTo(path, args);
        } else {
            ((FileExplorerActivity) activity).openPath(path, args);
        }
    }

    @Override
    public void createNew() {
        String path = getPath();
        if (PathUtils.isAdbPath(path)) {
            new AdbServerDialog(activity).show();
        } else if ("remote".equals(PathUtils.getScheme(path))) {
            new NewNetworkTypeDialog(activity).show();
        } else {
            new RemoteServerDialog(activity, PathUtils.getScheme(path), true).show();
        }
    }
}
