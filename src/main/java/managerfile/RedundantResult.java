package managerfile;

import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Redundant files by group key ("emptyfile://", "tmp://", "log://", "emptyfolder://"). */
public class RedundantResult extends AnalysisResult {
    private final Map<String, List<FileEntry2>> groups;

    public RedundantResult(Map<String, List<FileEntry2>> groups, int folderCount, int fileCount, long totalSize) {
        super(new ArrayList<FileEntry2>(), folderCount, fileCount, totalSize);
        this.groups = groups;
    }

    public Map<String, List<FileEntry2>> getGroups() {
        return groups;
    }
}
