package com.manager.fs.impl.compress;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

/**
 * An entry inside an archive: archivePath is the archive file, innerPath the entry's path in it.
 */
public class CompressEntry extends FileEntry2 {

    private final String archivePath;
    private final String innerPath;

    public CompressEntry(String archivePath, String innerPath, boolean directory, long size, long modified) {
        super(archivePath + "*" + (innerPath.startsWith("/") ? innerPath : "/" + innerPath));
        this.archivePath = archivePath;
        this.innerPath = innerPath;
        setType(directory ? FileSystemPath.DIRECTORY : FileSystemPath.FILE);
        setSize(size);
        setModified(modified);
    }

    public String getArchivePath() {
        return archivePath;
    }

    public String getInnerPath() {
        return innerPath;
    }
}
