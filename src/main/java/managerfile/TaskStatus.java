package managerfile;

/**
 * Progress listener of a task.
 */
public interface TaskStatus {

    void onProgress(Task task, BackupProgress progress);

    /**
     * Progress of a task. Totals of -1 are unknown. stage: 1 counting, 2 transferring, 3 deleting
     * the source, 4 connecting. With sizeVisible the views show bytes (totalSize and
     * processedSize, else deleteTotal and deleteCompleted), otherwise counts.
     */
    class BackupProgress {
        public String title;
        public int stage = 0;
        public boolean determinate = false;
        public boolean sizeVisible = true;
        public boolean speedVisible = true;
        public boolean remote = false;

        public long totalSize = -1;
        public long processedSize = 0;
        public long totalCount = -1;
        public long processedCount = 0;
        public long deleteTotal = 0;
        public long deleteCompleted = 0;
        public long skippedCount = 0;
        public long skippedSize = 0;
        public long scannedCount = 0;
        public long scannedSize = 0;

        /** Bytes per second. */
        public int speed = 0;
        public String currentPath;
    }
}
