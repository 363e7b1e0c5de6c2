package managerfile;

/**
 * Told of every status change of a task, on the thread that made it.
 */
public interface TaskStatusListener {
    void onTaskStatusChange(Task task, int oldStatus, int newStatus);
}
