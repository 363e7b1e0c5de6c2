package managerfile;

import com.manager.fs.util.FileSizeFormatter;

/**
 * One app (or folder) of the daily new-file report: its label, the size of its new files and its
 * place in the list. Larger groups come first.
 */
public class DailyAppItem implements Comparable<DailyAppItem> {
    public String name;
    public long size;
    public int index;

    /** The list's numbering, from 1. */
    public String getIndexLabel() {
        return String.valueOf(index + 1);
    }

    public String getSizeText() {
        return FileSizeFormatter.formatSize(size);
    }

    @Override
    public int compareTo(DailyAppItem other) {
        return Long.compare(other.size, size);
    }
}
