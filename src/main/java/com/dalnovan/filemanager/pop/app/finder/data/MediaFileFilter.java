package com.dalnovan.filemanager.pop.app.finder.data;

import com.dalnovan.filemanager.util.FileTypeUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

/**
 * Keeps folders and picture, music and video files.
 */
public class MediaFileFilter implements FileFilter {

    @Override
    public boolean accept(FileEntry2 entry) {
        if (entry.getFileType().isDirectory()) {
            return true;
        }
        String path = entry.getPath();
        return FileTypeUtils.isImage(path) || FileTypeUtils.isAudio(path) || FileTypeUtils.isVideo(path);
    }
}
