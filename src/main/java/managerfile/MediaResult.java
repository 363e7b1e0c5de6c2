package managerfile;

import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Map;

/** Media files grouped by the app whose folders hold them. */
public class MediaResult extends AnalysisResult {
    private final Map<AppCategory, AnalysisResult> groups;

    public MediaResult(Map<AppCategory, AnalysisResult> groups, int folderCount, int fileCount, long totalSize) {
        super(new ArrayList<FileEntry2>(), folderCount, fileCount, totalSize);
        this.groups = groups;
    }

    public Map<AppCategory, AnalysisResult> getGroups() {
        return groups;
    }
}
