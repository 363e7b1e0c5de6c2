package managerfile;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

/**
 * Range filters on files; folders never match a range. A negative bound is open.
 */
public class FileFilters {

    private abstract static class Range implements FileFilter {
        private final long min;
        private final long max;

        Range(long min, long max) {
            this.min = min;
            this.max = max;
        }

        abstract long valueOf(FileEntry2 entry);

        @Override
        public boolean accept(FileEntry2 entry) {
            if (entry.getFileType().isDirectory()) {
                return false;
            }
            long value = valueOf(entry);
            return (min < 0 || value >= min) && (max < 0 || value <= max);
        }
    }

    public static class SizeRange extends Range {
        public SizeRange(long min, long max) {
            super(min, max);
        }

        @Override
        long valueOf(FileEntry2 entry) {
            return entry.getSize();
        }
    }

    public static class DateRange extends Range {
        public DateRange(long min, long max) {
            super(min, max);
        }

        @Override
        long valueOf(FileEntry2 entry) {
            return entry.getModifiedTime();
        }
    }
}
