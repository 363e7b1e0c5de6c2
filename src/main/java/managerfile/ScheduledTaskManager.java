package managerfile;

import com.dalnovan.filemanager.pop.AppSettings2;

/**
 * The daily background task run from StartServiceReceiver: the once-a-day reports of the
 * new-file feature.
 */
public class ScheduledTaskManager {
    private static final String KEY_LAST_RUN = "key_scheduled_task_last_run";
    private static final long PERIOD_MS = 24L * 3600 * 1000;
    private static ScheduledTaskManager instance;

    public static synchronized ScheduledTaskManager getInstance() {
        if (instance == null) {
            instance = new ScheduledTaskManager();
        }
        return instance;
    }

    public boolean isTaskDue() {
        return System.currentTimeMillis() - AppSettings2.getInstance().getLong(KEY_LAST_RUN, 0L) >= PERIOD_MS;
    }

    public void runTask() {
        AppSettings2.getInstance().putLong(KEY_LAST_RUN, System.currentTimeMillis());
        NewFileNotifyManager.getInstance().reportDaily();
    }
}
