package managerfile;

/** One file of a FileGroup: name, size and modified time. */
public class FileInfo {
    public final String name;
    public final long size;
    public final long lastModified;

    public FileInfo(String name, long size, long lastModified) {
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
    }
}
