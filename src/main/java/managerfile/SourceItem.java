package managerfile;

import com.manager.fs.FileEntry2;

/**
 * One item of a transfer: the source entry and the path it goes to. created and size record
 * what the transfer has written of it so far.
 */
public class SourceItem {
    public final FileEntry2 source;
    public String targetPath;
    public boolean created;
    public long size;

    public SourceItem(FileEntry2 source, String targetPath, long size) {
        this.source = source;
        this.targetPath = targetPath;
        this.size = size;
    }
}
