package managerfile;

/** A subfolder found in a scanned folder, by its path with a trailing "/". */
public class FileTag {
    public final String path;

    public FileTag(String path) {
        this.path = path;
    }
}
