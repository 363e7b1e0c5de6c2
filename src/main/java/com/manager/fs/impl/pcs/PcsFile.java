package com.manager.fs.impl.pcs;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

import java.io.File;

/** A file of the PCS cloud drive ("pcs://..."), as listed by PcsFileSystem. */
public class PcsFile extends FileEntry2 {
    public PcsFile(String path) {
        super(path);
    }

    /** The drive file at path, kept in the local file. */
    public PcsFile(String path, File file) {
        super(path);
        setType(file.isDirectory() ? FileSystemPath.DIRECTORY : FileSystemPath.FILE);
        if (file.isFile()) {
            setSize(file.length());
        }
        setModified(file.lastModified());
    }
}
