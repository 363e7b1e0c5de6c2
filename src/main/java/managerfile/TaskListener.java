package managerfile;

/**
 * Status listener that is also told when a run ends, after its final status is set, with the
 * value the run returned. Override what you need.
 */
public abstract class TaskListener implements TaskStatusListener {

    @Override
    public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
    }

    public void onPostTask(Task task, boolean success) {
    }
}
