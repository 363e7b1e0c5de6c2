package com.manager.fs;

/**
 * An entry known only by its path, for paths that are about to be made or removed.
 */
public class PathEntry extends FileEntry2 {

    /** With exists, kind and size are read from the local file now. */
    public PathEntry(String path, boolean exists) {
        super(path);
        if (exists) {
            java.io.File file = new java.io.File(path);
            setType(file.isDirectory() ? FileSystemPath.DIRECTORY : FileSystemPath.FILE);
            setSize(file.length());
        }
    }

    /** The entry named name inside the folder parent. */
    public PathEntry(FileEntry2 parent, String name) {
        super(parent.getPath().endsWith("/") ? parent.getPath() + name : parent.getPath() + "/" + name);
    }
}
