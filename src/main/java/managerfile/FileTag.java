package managerfile;

import java.io.File;

/**
 * A subfolder found in a scanned folder, by its path with a trailing "/". As a scan root of
 * DirectoryTags it also sums the folders, files and size found below it.
 */
public class FileTag {
    public final String path;
    private int folderCount;
    private int fileCount;
    private long size;

    public FileTag(String path) {
        this.path = path;
    }

    synchronized void add(FileGroup group) {
        folderCount += group.subdirs.length;
        fileCount += group.getFileCount();
        size += group.size;
    }

    synchronized void removeFile(long fileSize) {
        fileCount--;
        size -= fileSize;
    }

    public boolean isValid() {
        return new File(path).exists();
    }

    public String getName() {
        return new File(path).getName();
    }

    public CacheItem getEntry() {
        return new CacheItem(path);
    }

    public synchronized int getFolderCount() {
        return folderCount;
    }

    public synchronized int getFileCount() {
        return fileCount;
    }

    public synchronized long getSize() {
        return size;
    }
}
