package com.manager.fs.impl.compress;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

import java.io.File;

/**
 * A file-list entry for an entry of an opened archive; its path is the path inside the archive.
 */
public class ArchiveFileEntry extends FileEntry2 {

    private final File file;

    public ArchiveFileEntry(File file) {
        super(file.getPath());
        this.file = file;
        setName(file.getName());
        setType(file.isDirectory() ? FileSystemPath.DIRECTORY : FileSystemPath.FILE);
        setSize(file.isDirectory() ? 0 : file.length());
        setModified(file.lastModified());
    }

    public File getFile() {
        return file;
    }
}
