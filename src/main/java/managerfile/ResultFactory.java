package managerfile;

import com.manager.fs.FileEntry2;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Turns the duplicate groups of a ResultStore into analysis results. */
public class ResultFactory {
    public static FileResult toFileResult(ResultStore store) {
        List<List<FileEntry2>> groups = new ArrayList<>();
        int count = 0;
        long size = 0;
        for (List<String> paths : store.getDuplicates()) {
            List<FileEntry2> group = new ArrayList<>();
            for (String path : paths) {
                LocalFileEntry entry = new LocalFileEntry(new File(path));
                group.add(entry);
                count++;
                size += entry.getSize();
            }
            groups.add(group);
        }
        return new FileResult(groups, count, size);
    }

    /** All duplicate files in one list; limit above 0 keeps only that many in the list (the totals count all). */
    public static AnalysisResult toAnalysisResult(ResultStore store, int limit) {
        List<FileEntry2> files = new ArrayList<>();
        int count = 0;
        long size = 0;
        for (List<FileEntry2> group : toFileResult(store).getFileGroups()) {
            for (FileEntry2 entry : group) {
                count++;
                size += entry.getSize();
                if (limit <= 0 || files.size() < limit) {
                    files.add(entry);
                }
            }
        }
        return new AnalysisResult(files, 0, count, size);
    }
}
