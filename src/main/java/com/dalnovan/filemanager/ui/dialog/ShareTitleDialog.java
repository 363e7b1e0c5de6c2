/*
 * Turns the current selection of a file list into a share category and a title, and passes both to
 * the activity's shareFiles. A single entry gets its category from its own file type, with the
 * list view's class able to force "apk" or "image". Several entries get theirs from the list
 * view's class or the list's path. An empty selection does nothing.
 */
package com.dalnovan.filemanager.ui.dialog;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.AppCategoryView;
import com.dalnovan.filemanager.view.FileListView;
import com.dalnovan.filemanager.view.ImageCategoryView;
import com.manager.fs.FileEntry2;

import java.util.List;

import managerfile.DownloadListView;

public class ShareTitleDialog extends BaseDialog {

    // Derives a share category and a title from the current selection and passes them to the activity.
    public static void openSelectionDialog(FileExplorerActivity activity, FileListView fileListView) {

        List<FileEntry2> files = fileListView.getSelectedItems();
        String type = "all";
        String title = "";
        int fileCount = files.size();
        if (fileCount > 0) {
            if (fileCount == 1) {
                FileEntry2 fileEntry = files.get(0);

                // A directory keeps the "all" category and its raw name as title.
                if (fileEntry.getFileType().isDirectory()) {
                    title = fileEntry.getName();
                    type = "all";
                } else {
                    title = PathUtils.getDisplayName(fileEntry.getName());
                    // An empty display name in a download list falls back to the download label.
                    if(CommonUtils.isEmpty(title) && fileListView instanceof DownloadListView)
                        title = activity.getString(R.string.action_download);
                    type = "all";
                    int typeCode = FileTypeUtils.getFileType(fileEntry.getPath());
                    // Checks run in order and the first match wins; an app or image category view
                    // forces its type even when the file type differs.
                    if (FileTypeUtils.isInstallPackage(typeCode) || fileListView instanceof AppCategoryView) {
                        type = "apk";
                    } else if (FileTypeUtils.isImage(typeCode) || fileListView instanceof ImageCategoryView) {
                        type = "image";
                    } else if (FileTypeUtils.isAudio(typeCode)) {
                        type = "music";
                    } else if (FileTypeUtils.isVideo(typeCode)) {
                        type = "video";
                    } else if (FileTypeUtils.isDocument(typeCode) || FileTypeUtils.isDocumentPath(fileEntry.getPath())) {
                        type = "document";
                    }
                }

            } else {
                StringBuilder buffer = new StringBuilder();
                // Display names are joined with single spaces and trimmed, e.g. "a", "b", "c"
                // gives "a b c".
                for (int i = 0; i < fileCount - 1; i++) {
                    buffer.append(PathUtils.getDisplayName(files.get(i).getName())).append(" ");
                }
                buffer.append(PathUtils.getDisplayName(files.get(fileCount - 1).getName()));
                title = buffer.toString().trim();
                type = "all";
                // For several files the category comes only from the list view's class or the
                // list's path, never from the files themselves.
                if (fileListView instanceof AppCategoryView) {
                    type = "apk";
                } else if (fileListView instanceof ImageCategoryView) {
                    type = "image";
                } else {
                    String path = fileListView.getPath();
                    if (PathUtils.isMusicFile(path)) {
                        type = "music";
                    } else if (PathUtils.isVideoFile(path)) {
                        type = "video";
                    } else if (PathUtils.isDocumentFile(path)) {
                        type = "document";
                    }
                }
            }
            // Titles are capped at 38 characters; a 50-character title keeps its first 38.
            if (title.length() > 38)
                title = title.substring(0, 38);
            activity.shareFiles(type, title);
        }
    }

    /**
     * Protected and passes a null context; the class is used through its static method.
     */
    protected ShareTitleDialog() {
        super(null);
	}
}
