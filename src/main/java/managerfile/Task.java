package managerfile;

import com.manager.fs.FileEntry2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Background task. Status: 1 waiting, 2 running, 3 paused, 4 finished, 5 failed or cancelled.
 * Result codes: 0 success, 1 cancelled, 10000 error; subclasses add their own codes.
 * <p>
 * Events posted with postEvent reach onEvent on the posting thread. Code 5 carrying a
 * TaskCallback.State answers a pending requestInput; any other event not handled by a subclass
 * becomes the result code, with its first parameter as the result detail.
 * <p>
 * A pause takes effect when the worker thread next calls isCancelled: it waits there until
 * resume or cancel. pausePending stays true from pause until the worker is parked.
 */
public abstract class Task {

    private static final int WAITING = 1;
    private static final int RUNNING = 2;
    private static final int PAUSED = 3;
    private static final int FINISHED = 4;
    private static final int FAILED = 5;

    private static final int CODE_UNSET = -1;
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_CANCELLED = 1;
    private static final int CODE_ERROR = 10000;
    private static final int EVENT_ANSWER = 5;
    private static final int ANSWER_CANCEL = 3;

    private static final AtomicLong nextId = new AtomicLong(1);
    private static final Map<Long, Task> tasksById = new ConcurrentHashMap<Long, Task>();
    private static final ThreadLocal<Task> currentTask = new ThreadLocal<Task>();

    public final TaskStatus.BackupProgress progress = new TaskStatus.BackupProgress();
    public volatile boolean pausePending = false;
    public int notificationId = 0;

    /** First start time; -1 until the task runs, then kept across restarts. */
    protected long startTime = -1;
    protected boolean isRebootee = false;
    protected int statisticsType = 0;

    private final long taskId = nextId.getAndIncrement();
    private final JSONObject params = new JSONObject();
    private final TaskResult result = new TaskResult();
    private final List<TaskStatus> progressListeners = new CopyOnWriteArrayList<TaskStatus>();
    private final List<TaskStatusListener> taskListeners = new CopyOnWriteArrayList<TaskStatusListener>();
    private final Object lock = new Object();

    private volatile TaskCallback callback;
    private volatile String description;
    private volatile int status = WAITING;
    private volatile boolean cancelled = false;
    private volatile boolean running = false;
    private volatile boolean notifyEnabled = true;
    private volatile Thread worker;
    private boolean executed = false;
    private TaskCallback.State pendingInput;

    protected Task() {
        tasksById.put(taskId, this);
    }

    /**
     * The task whose worker is the calling thread, or null.
     */
    public static Task getCurrent() {
        return currentTask.get();
    }

    /**
     * Tasks are registered from construction until they finish or are cancelled.
     */
    public static Task findById(long id) {
        return tasksById.get(id);
    }

    /**
     * The work itself, run on the worker thread. Returns true on success.
     */
    protected abstract boolean runTask();

    /**
     * Runs the task on a new thread. Ignored while it runs, and after a run when the task is not
     * retryable.
     */
    public void execute() {
        if (!claimRun()) {
            return;
        }
        new Thread("Task-" + taskId) {
            @Override
            public void run() {
                Task.this.run();
            }
        }.start();
    }

    /**
     * Runs the task on the calling thread and returns the status it ends with.
     */
    public int executeSync() {
        if (claimRun()) {
            run();
        }
        return status;
    }

    private boolean claimRun() {
        synchronized (lock) {
            if (running || (executed && !isRetryable()) || (status == WAITING && cancelled)) {
                return false;
            }
            running = true;
            executed = true;
            cancelled = false;
            pausePending = false;
            result.code = CODE_UNSET;
            result.detail = null;
            return true;
        }
    }

    private void run() {
        Task outer = currentTask.get();
        currentTask.set(this);
        worker = Thread.currentThread();
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        boolean success = false;
        try {
            updateStatus(RUNNING);
            success = runTask();
        } catch (Exception e) {
            result.code = CODE_ERROR;
            result.detail = new TaskResult.Error(e.toString(), e);
        } finally {
            currentTask.set(outer);
            worker = null;
        }
        try {
            onFinished();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        int finalStatus;
        if (success && !cancelled) {
            finalStatus = FINISHED;
            if (result.code == CODE_UNSET) {
                result.code = CODE_SUCCESS;
            }
        } else {
            finalStatus = FAILED;
            if (cancelled) {
                result.code = CODE_CANCELLED;
            } else if (result.code == CODE_UNSET) {
                result.code = CODE_ERROR;
            }
        }
        if (finalStatus == FINISHED || cancelled) {
            tasksById.remove(taskId);
        }
        putParam("end_time", System.currentTimeMillis());
        synchronized (lock) {
            running = false;
        }
        updateStatus(finalStatus);
        if (notifyEnabled) {
            for (TaskStatusListener listener : taskListeners) {
                if (listener instanceof TaskListener) {
                    ((TaskListener) listener).onPostTask(this, success);
                }
            }
        }
    }

    /**
     * Called on the worker thread after runTask returns, before the final status is set.
     */
    protected void onFinished() {
        if (notifyEnabled) {
            refreshActivity();
        }
    }

    /**
     * Lets a task ask the file views to reload what it changed.
     */
    protected void refreshActivity() {
    }

    public void cancel() {
        if (!isCancelable()) {
            return;
        }
        boolean wasRunning;
        synchronized (lock) {
            cancelled = true;
            wasRunning = running;
            lock.notifyAll();
        }
        tasksById.remove(taskId);
        if (!wasRunning && changeStatus(WAITING, FAILED)) {
            result.code = CODE_CANCELLED;
        }
    }

    public void pause() {
        if (!isPausable() || status != RUNNING) {
            return;
        }
        pausePending = running;
        if (!changeStatus(RUNNING, PAUSED)) {
            pausePending = false;
        }
    }

    public void resume() {
        if (changeStatus(PAUSED, RUNNING)) {
            pausePending = false;
        }
    }

    /**
     * Called from the worker thread, this is also where a requested pause waits.
     */
    public boolean isCancelled() {
        if (Thread.currentThread() == worker) {
            synchronized (lock) {
                while (status == PAUSED && !cancelled) {
                    pausePending = false;
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        return cancelled;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCancelable() {
        return true;
    }

    public boolean isPausable() {
        return true;
    }

    public boolean isHideable() {
        return true;
    }

    public boolean isRetryable() {
        return true;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Sets the status and tells the status listeners; nothing happens if it is unchanged.
     */
    protected void updateStatus(int newStatus) {
        changeStatus(-1, newStatus);
    }

    private boolean changeStatus(int expected, int newStatus) {
        int oldStatus;
        synchronized (lock) {
            oldStatus = status;
            if ((expected != -1 && oldStatus != expected) || oldStatus == newStatus) {
                return false;
            }
            status = newStatus;
            lock.notifyAll();
        }
        putParam("status", newStatus);
        if (notifyEnabled) {
            for (TaskStatusListener listener : taskListeners) {
                listener.onTaskStatusChange(this, oldStatus, newStatus);
            }
        }
        return true;
    }

    public TaskResult getResult() {
        return result;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The description if one was set, else the "title" param.
     */
    public String getTaskName() {
        return description != null ? description : params.optString("title");
    }

    public JSONObject getParams() {
        return params;
    }

    public void putParam(String key, Object value) {
        try {
            synchronized (params) {
                params.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With notification off, listeners hear neither status nor progress, and refreshActivity is
     * skipped.
     */
    public void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    public void addProgressListener(TaskStatus listener) {
        ((CopyOnWriteArrayList<TaskStatus>) progressListeners).addIfAbsent(listener);
    }

    public void removeProgressListener(TaskStatus listener) {
        progressListeners.remove(listener);
    }

    public void addTaskListener(TaskStatusListener listener) {
        ((CopyOnWriteArrayList<TaskStatusListener>) taskListeners).addIfAbsent(listener);
    }

    public void removeTaskListener(TaskStatusListener listener) {
        taskListeners.remove(listener);
    }

    protected void publishProgress(TaskStatus.BackupProgress info) {
        if (notifyEnabled) {
            for (TaskStatus listener : progressListeners) {
                listener.onProgress(this, info);
            }
        }
    }

    /** Copies in to out, adding to progress and publishing it; false once the task is cancelled. */
    protected boolean copyWithProgress(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            if (isCancelled()) {
                return false;
            }
            out.write(buffer, 0, n);
            progress.processedSize += n;
            publishProgress(progress);
        }
        return true;
    }

    /**
     * Counts a skipped item, with its size when known, and publishes the progress.
     */
    protected void notifySkipped(FileEntry2 file) {
        progress.skippedCount++;
        if (file != null) {
            progress.skippedSize += file.getSize();
        }
        publishProgress(progress);
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public TaskCallback getCallback() {
        return callback;
    }

    /**
     * The callback if it is of the given kind, else null.
     */
    public <T> T getCallbackOf(Class<T> type) {
        TaskCallback cb = callback;
        return type.isInstance(cb) ? type.cast(cb) : null;
    }

    /**
     * Hands a new state of the given type to the callback and waits for its answer, posted back
     * as event 5 with that state. Without a callback, or when the task is cancelled while
     * waiting, the state comes back with result 3 (cancel).
     */
    public <T extends TaskCallback.State> T requestInput(Class<T> type, Object... args) {
        T state;
        try {
            state = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
        }
        state.args = args;
        return requestInput(state);
    }

    /**
     * As requestInput(Class, Object...), for a state the task has filled in itself.
     */
    public <T extends TaskCallback.State> T requestInput(T state) {
        TaskCallback cb = callback;
        if (cb == null) {
            state.result = ANSWER_CANCEL;
            return state;
        }
        synchronized (lock) {
            pendingInput = state;
        }
        cb.onStateChange(this, state);
        synchronized (lock) {
            while (pendingInput == state && !cancelled) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (pendingInput == state) {
                pendingInput = null;
                state.result = ANSWER_CANCEL;
            }
        }
        return state;
    }

    public void postEvent(int event, Object... params) {
        onEvent(event, params);
    }

    /**
     * Subclasses handle their own events and pass the rest here.
     */
    public void onEvent(int event, Object... params) {
        Object first = params != null && params.length > 0 ? params[0] : null;
        // The segments of a multi-thread copy (SegmentCopyTask) post 2 (bytes written, source)
        // and 14 (segment, bytes): the written bytes count as processed.
        if ((event == 2 || event == 14) && params != null && params.length == 2) {
            if (event == 2) {
                synchronized (progress) {
                    progress.processedSize += (Long) first;
                }
                publishProgress(progress);
            }
            return;
        }
        if (event == EVENT_ANSWER && first instanceof TaskCallback.State) {
            synchronized (lock) {
                if (pendingInput == first) {
                    pendingInput = null;
                    lock.notifyAll();
                }
            }
            return;
        }
        result.code = event;
        result.detail = first;
    }
}
