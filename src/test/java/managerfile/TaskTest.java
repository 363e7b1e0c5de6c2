package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /** Records status changes as "old>new" and the onPostTask calls. */
    private static class Recorder extends TaskListener {
        final List<String> changes = new ArrayList<String>();
        final List<String> posts = new ArrayList<String>();
        final CountDownLatch ended = new CountDownLatch(1);

        @Override
        public synchronized void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
            changes.add(oldStatus + ">" + newStatus);
        }

        @Override
        public synchronized void onPostTask(Task task, boolean success) {
            posts.add(success + "@" + task.getStatus());
            ended.countDown();
        }
    }

    /** Runs until stopped or cancelled, counting its steps; each step is a pause point. */
    private static class LoopTask extends Task {
        final AtomicInteger steps = new AtomicInteger();
        volatile boolean stop;

        @Override
        protected boolean runTask() {
            while (!stop) {
                if (isCancelled()) {
                    return false;
                }
                steps.incrementAndGet();
                sleep(2);
            }
            return true;
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(2);
        }
    }

    @Test
    public void successfulRunGoesFromWaitingThroughRunningToFinished() {
        final Task[] seenAsCurrent = new Task[1];
        final List<Long> published = new ArrayList<Long>();
        Task task = new Task() {
            @Override
            protected boolean runTask() {
                seenAsCurrent[0] = Task.getCurrent();
                progress.processedCount = 7;
                publishProgress(progress);
                return true;
            }
        };
        task.addProgressListener(new TaskStatus() {
            @Override
            public void onProgress(Task t, BackupProgress p) {
                published.add(p.processedCount);
            }
        });
        Recorder recorder = new Recorder();
        task.addTaskListener(recorder);
        assertEquals(1, task.getStatus());
        assertSame(task, Task.findById(task.getTaskId()));

        assertEquals(4, task.executeSync());

        assertSame(task, seenAsCurrent[0]);
        assertNull(Task.getCurrent());
        assertEquals(0, task.getResult().code);
        assertEquals(Arrays.asList(7L), published);
        assertEquals(Arrays.asList("1>2", "2>4"), recorder.changes);
        assertEquals(Arrays.asList("true@4"), recorder.posts);
        assertNull(Task.findById(task.getTaskId()));
        assertTrue(task.getParams().has("end_time"));
    }

    @Test
    public void failedRunKeepsPostedCodeAndExceptionBecomesError() {
        final TaskResult.Error error = new TaskResult.Error("no space", new Long[]{10L, 0L});
        Task posting = new Task() {
            @Override
            protected boolean runTask() {
                postEvent(12, error);
                return false;
            }
        };
        assertEquals(5, posting.executeSync());
        assertEquals(12, posting.getResult().code);
        assertSame(error, posting.getResult().detail);
        assertSame(posting, Task.findById(posting.getTaskId()));

        final IllegalStateException boom = new IllegalStateException("boom");
        Task throwing = new Task() {
            @Override
            protected boolean runTask() {
                throw boom;
            }
        };
        assertEquals(5, throwing.executeSync());
        assertEquals(10000, throwing.getResult().code);
        assertSame(boom, ((TaskResult.Error) throwing.getResult().detail).data);
    }

    @Test
    public void cancelBeforeStartOrWhileRunningEndsWithCodeOne() throws Exception {
        LoopTask waiting = new LoopTask();
        Recorder waitingRecorder = new Recorder();
        waiting.addTaskListener(waitingRecorder);
        waiting.cancel();
        assertEquals(5, waiting.getStatus());
        assertEquals(1, waiting.getResult().code);
        assertEquals(Arrays.asList("1>5"), waitingRecorder.changes);

        final LoopTask running = new LoopTask();
        Recorder recorder = new Recorder();
        running.addTaskListener(recorder);
        running.execute();
        waitFor("first step", () -> running.steps.get() > 0);
        assertTrue(running.isRunning());
        running.cancel();
        assertTrue(recorder.ended.await(5, TimeUnit.SECONDS));
        assertEquals(5, running.getStatus());
        assertEquals(1, running.getResult().code);
        assertEquals(Arrays.asList("false@5"), recorder.posts);
        assertFalse(running.isRunning());
    }

    @Test
    public void notCancelableTaskIgnoresCancel() {
        Task task = new Task() {
            @Override
            protected boolean runTask() {
                return true;
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        };
        task.cancel();
        assertEquals(1, task.getStatus());
        assertEquals(4, task.executeSync());
    }

    @Test
    public void pausedWorkerWaitsAtItsNextCheckUntilResumed() throws Exception {
        final LoopTask task = new LoopTask();
        Recorder recorder = new Recorder();
        task.addTaskListener(recorder);
        task.execute();
        waitFor("first step", () -> task.steps.get() > 0);

        task.pause();
        assertEquals(3, task.getStatus());
        waitFor("worker parked", () -> !task.pausePending);
        int parkedAt = task.steps.get();
        sleep(50);
        assertEquals(parkedAt, task.steps.get());

        task.resume();
        assertEquals(2, task.getStatus());
        waitFor("steps after resume", () -> task.steps.get() > parkedAt);
        task.stop = true;
        assertTrue(recorder.ended.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("1>2", "2>3", "3>2", "2>4"), recorder.changes);
    }

    @Test
    public void requestInputWaitsForTheCallbacksAnswer() {
        final List<String> passwords = new ArrayList<String>();
        Task task = new Task() {
            @Override
            protected boolean runTask() {
                TaskCallback.DecryptState state = requestInput(TaskCallback.DecryptState.class);
                passwords.add(state.password);
                return state.password != null;
            }
        };
        task.setCallback(new TaskCallback() {
            @Override
            public void onStateChange(final Task t, final State state) {
                assertEquals(8, state.type);
                new Thread() {
                    @Override
                    public void run() {
                        ((DecryptState) state).password = "secret";
                        t.postEvent(5, state);
                    }
                }.start();
            }
        });
        assertEquals(4, task.executeSync());
        assertEquals(Arrays.asList("secret"), passwords);

        Task unanswered = new Task() {
            @Override
            protected boolean runTask() {
                return requestInput(TaskCallback.FileState.class).result != 3;
            }
        };
        assertEquals(5, unanswered.executeSync());
    }

    @Test
    public void silencedTaskTellsNoListener() {
        final AtomicInteger heard = new AtomicInteger();
        Task task = new Task() {
            @Override
            protected boolean runTask() {
                publishProgress(progress);
                return true;
            }
        };
        task.addTaskListener(new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(Task t, int oldStatus, int newStatus) {
                heard.incrementAndGet();
            }
        });
        task.addProgressListener(new TaskStatus() {
            @Override
            public void onProgress(Task t, BackupProgress p) {
                heard.incrementAndGet();
            }
        });
        task.setNotifyEnabled(false);
        assertEquals(4, task.executeSync());
        assertEquals(0, heard.get());
    }
}
