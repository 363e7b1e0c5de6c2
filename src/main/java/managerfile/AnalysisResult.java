package managerfile;

import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * What one analysis stage found: the files to show (all of them or a preview), and the folder
 * count, file count and total size of everything that matched.
 */
public class AnalysisResult {
    private final List<FileEntry2> files;
    private final int folderCount;
    private final int fileCount;
    private final long totalSize;

    public AnalysisResult() {
        this(new ArrayList<FileEntry2>(), 0, 0, 0L);
    }

    public AnalysisResult(long totalSize) {
        this(new ArrayList<FileEntry2>(), 0, 0, totalSize);
    }

    public AnalysisResult(int folderCount, int fileCount, long totalSize) {
        this(new ArrayList<FileEntry2>(), folderCount, fileCount, totalSize);
    }

    @SuppressWarnings("unchecked")
    public AnalysisResult(List<? extends FileEntry2> files, int folderCount, int fileCount, long totalSize) {
        this.files = (List<FileEntry2>) files;
        this.folderCount = folderCount;
        this.fileCount = fileCount;
        this.totalSize = totalSize;
    }

    public List<FileEntry2> getFiles() {
        return files;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
