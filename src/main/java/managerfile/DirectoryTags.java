package managerfile;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tally behind DirectoryAnalyzer: one FileTag per scan root (path with a trailing "/"),
 * summing the folders a DirectoryScanner reports below it while the scan runs.
 */
public class DirectoryTags {
    private final Map<String, FileTag> tags = new ConcurrentHashMap<>();
    private volatile boolean running;

    public void reset() {
        tags.clear();
    }

    public void start(List<String> roots) {
        for (String root : roots) {
            tags.put(root, new FileTag(root));
        }
        running = true;
    }

    /** Results that come in after this are left out. */
    public void stop() {
        running = false;
    }

    public void addResult(FileGroup group) {
        FileTag tag = getTag(group.path);
        if (running && tag != null) {
            tag.add(group);
        }
    }

    public Map<String, FileTag> getTags() {
        return tags;
    }

    /** The tag of the root the path lies in, or null. */
    public FileTag getTag(String path) {
        String dir = path.endsWith("/") ? path : path + "/";
        for (FileTag tag : tags.values()) {
            if (dir.startsWith(tag.path)) {
                return tag;
            }
        }
        return null;
    }

    /** Deletes the items' files and takes them out of their root's tally. */
    public void delete(List<FileItem2> items) {
        for (FileItem2 item : items) {
            if (item.filePath == null) {
                continue;
            }
            File file = new File(item.filePath);
            long size = file.length();
            FileTag tag = getTag(item.filePath);
            if (file.isFile() && file.delete() && tag != null) {
                tag.removeFile(size);
            }
        }
    }
}
