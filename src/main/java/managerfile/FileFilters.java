package managerfile;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

/**
 * Range filters on files; folders never match a range. A negative bound is open.
 */
public class FileFilters {

    public static class SizeRange implements FileFilter {
        private final long min;
        private final long max;

        public SizeRange(long min, long max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accept(FileEntry2 entry) {
            if (entry.getFileType().isDirectory()) {
                return false;
            }
            long size = entry.getSize();
            return (min < 0 || size >= min) && (max < 0 || size <= max);
        }
    }

    public static class DateRange implements FileFilter {
        private final long min;
        private final long max;

        public DateRange(long min, long max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accept(FileEntry2 entry) {
            if (entry.getFileType().isDirectory()) {
                return false;
            }
            long time = entry.getModifiedTime();
            return (min < 0 || time >= min) && (max < 0 || time <= max);
        }
    }
}
