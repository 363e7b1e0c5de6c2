/*
 * Keeps ArchiveSession objects by task id in a static cache, with a last-access time for each id
 * that putTask and getTask stamp. A background thread, started when the class is initialised,
 * periodically releases and removes sessions that have sat idle too long. The idle check is
 * repeated under the taskMap lock, the same lock getTask holds while reading and restamping, so a
 * session fetched during a scan is not released.
 */
package managerfile;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskCache {
    /**
     * Insertion-ordered synchronized maps; compound steps still take the map's own lock by hand.
     */
    private static Map<String, ArchiveSession> taskMap = Collections.synchronizedMap(new LinkedHashMap(5));
    private static Map<String, Long> timestampMap = Collections.synchronizedMap(new LinkedHashMap(5));
    // every 5 minutes, releases the tasks not used for 15 minutes
    private static final Thread cleanupThread = new Thread() {

        @Override
        public void run() {
            while (true) {
                // Ids to release this round are collected first, so neither map changes while it
                // is being iterated.
                ArrayList arrayList = new ArrayList(5);
                // Wakes every 300000 ms (5 minutes) and drops entries idle for 900000 ms (15
                // minutes). Thread.sleep waits in real time; under the Robolectric host
                // SystemClock.sleep would move the simulated clock on instead, at once.
                try {
                    Thread.sleep(300000);
                } catch (InterruptedException e) {
                }
                // Interrupts are swallowed, so an interrupt only cuts the wait short and the scan
                // still runs.
                long currentTimeMillis = System.currentTimeMillis();
                // Iterating a synchronizedMap requires holding its lock by hand.
                synchronized (TaskCache.timestampMap) {
                    for (Map.Entry entry : TaskCache.timestampMap.entrySet()) {
                        if (currentTimeMillis - ((Long) entry.getValue()).longValue() >= 900000) {
                            arrayList.add(entry.getKey());
                        }
                    }
                }
                Iterator iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    String str = (String) iterator.next();
                    synchronized (TaskCache.taskMap) {
                        Long last = TaskCache.timestampMap.get(str);
                        // The timestamp is checked again under the taskMap lock, so an id that
                        // getTask restamped since the first pass is kept. For example, an id put
                        // at minute 1 is seen 4, 9 and 14 minutes idle at the scans at minutes 5,
                        // 10 and 15, and it is released at minute 20.
                        if (last == null || currentTimeMillis - last.longValue() < 900000) {
                            continue;
                        }
                        ArchiveSession session = (ArchiveSession) TaskCache.taskMap.get(str);
                        // An id that has a timestamp but no session is left in timestampMap.
                        if (session != null) {
                            session.release();
                            TaskCache.taskMap.remove(str);
                            TaskCache.timestampMap.remove(str);
                        }
                    }
                }
            }
        }
    };

    static {
        // Runs once, when the class is first initialised, e.g. by the first putTask or getTask.
        cleanupThread.start();
    }

    /**
     * Not done under a lock: the session and its stamp are added in two steps, and an existing id
     * is replaced.
     */
    public static void putTask(String taskId, ArchiveSession task) {
        taskMap.put(taskId, task);
        timestampMap.put(taskId, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * A miss returns null without stamping anything; a hit restarts the idle clock.
     */
    public static ArchiveSession getTask(String taskId) {
        synchronized (taskMap) {
            ArchiveSession task = taskMap.get(taskId);
            if (task != null) {
                timestampMap.put(taskId, Long.valueOf(System.currentTimeMillis()));
            }
            return task;
        }
    }
}
