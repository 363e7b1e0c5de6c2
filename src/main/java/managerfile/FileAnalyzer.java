package managerfile;

import java.io.File;
import java.util.List;

/**
 * Decides which files of a scanned folder DirectoryScanner reports, by kind: all files on a
 * storage or in a plain folder, only archives, documents or pictures under those categories.
 */
public class FileAnalyzer {
    private List<String> paths;

    public void reset() {
        paths = null;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    /** The file's entry, or null when this analyzer leaves it out. */
    public FileInfo analyze(File file) {
        return accept(file.getName()) ? new FileInfo(file.getName(), file.length(), file.lastModified()) : null;
    }

    protected boolean accept(String name) {
        return true;
    }
}
