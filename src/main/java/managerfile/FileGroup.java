package managerfile;

/**
 * What a scan found in one folder: its path (trailing "/"), subfolders, analyzed files and the
 * size of its visible files. An end marker carries nothing and tells the consumer to stop.
 */
public class FileGroup {
    public final String path;
    public final FileTag[] subdirs;
    public final FileInfo[] files;
    public final long size;
    private final boolean endMarker;

    public FileGroup(String path, FileTag[] subdirs, FileInfo[] files, long size) {
        this.path = path;
        this.subdirs = subdirs;
        this.files = files;
        this.size = size;
        this.endMarker = false;
    }

    /** An empty folder. */
    public FileGroup(String path) {
        this(path, new FileTag[0], new FileInfo[0], 0L);
    }

    public FileGroup(boolean endMarker) {
        this.path = null;
        this.subdirs = new FileTag[0];
        this.files = new FileInfo[0];
        this.size = 0L;
        this.endMarker = endMarker;
    }

    public boolean isEndMarker() {
        return endMarker;
    }

    public int getFileCount() {
        return files.length;
    }
}
