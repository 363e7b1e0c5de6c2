package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * Remembers, per folder, when a new file last arrived there.
 */
public class FileTimeRecorder {
    private static FileTimeRecorder instance;

    public static synchronized FileTimeRecorder getInstance() {
        if (instance == null) {
            instance = new FileTimeRecorder();
        }
        return instance;
    }

    public void recordTime(String directory, long time) {
        FileExplorerApplication.getInstance().getSharedPreferences("file_time_recorder", Context.MODE_PRIVATE)
                .edit().putLong(directory, time).apply();
    }
}
