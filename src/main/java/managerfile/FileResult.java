package managerfile;

import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/** A result made of groups of files (duplicates: one group per content), with the totals over all groups. */
public class FileResult extends AnalysisResult {
    private final List<List<FileEntry2>> groups;

    public FileResult(List<List<FileEntry2>> groups, int fileCount, long totalSize) {
        super(new ArrayList<FileEntry2>(), 0, fileCount, totalSize);
        this.groups = groups;
    }

    public List<List<FileEntry2>> getFileGroups() {
        return groups;
    }
}
