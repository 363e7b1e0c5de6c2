/*
 * Loads music tags in the background. Requests go into a queue that one thread, started by the
 * constructor, takes in order. pendingByTag remembers every track that is queued or loading, and
 * drops it only after its load ends, so enqueuing a track that is already pending does nothing.
 * Subclasses decide per request whether to load, and are told when the load is done.
 * pendingRequests is both the lock for the shared state and the wait/notify monitor that wakes the
 * thread.
 */
package managerfile;

import android.os.Process;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Preload music tags.
 */
public abstract class MusicTagLoader {
    private final ArrayList<LoadRequest> pendingRequests = new ArrayList<LoadRequest>();
    /**
     * Only the presence of a key matters. Duplicate detection relies on MusicTrack's equals and
     * hashCode.
     */
    private final Map<MusicTrack, Integer> pendingByTag = new HashMap<MusicTrack, Integer>();
    private boolean stopped;

    private Thread loaderThread;
    /**
     * Written only by the loader thread, outside the lock.
     */
    LoadRequest currentRequest;

    private String threadName = "MusicTagLoader";


    public static class LoadRequest {
        public int position;
        public MusicTrack track;
        public View view;
        public boolean cancelled = true;

        LoadRequest(int position, MusicTrack track, View view) {
            this.position = position;
            this.track = track;
            this.view = view;
        }
    }

    public MusicTagLoader(){
        this(null);
    }

    public MusicTagLoader(String threadName){
        // A null name keeps the default "MusicTagLoader".
        if(threadName != null){
            this.threadName = threadName;
        }
        startThread();
    }

    protected abstract boolean canLoad(LoadRequest request);

    protected abstract boolean onTagLoaded(LoadRequest request);

    public void enqueue(int position, MusicTrack tag, View view) {
        if (tag == null) {
            return;
        }
        // This starts the thread again only if loaderThread is null. The constructor has already
        // started one.
        if(loaderThread == null){
            startThread();
        }
        synchronized (pendingRequests) {
            LoadRequest request = new LoadRequest(position, tag, view);
            // A track that is already pending is dropped, even if the position or view is
            // different.
            if (pendingByTag.get(request.track) == null) {
                pendingRequests.add(request);
                pendingByTag.put(tag, position);
                // Wakes the loader thread if it is waiting on an empty queue.
                pendingRequests.notifyAll();
            }
        }
    }

    private void startThread() {
        if(loaderThread != null){
            return;
        }
        stopped = false;
        loaderThread = new Thread(new LoaderThread());
        loaderThread.setName(threadName);
        loaderThread.start();
    }


    private class LoaderThread implements Runnable {
        public void run() {
            // Background priority keeps tag loading from competing with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                synchronized (pendingRequests) {
                    if (stopped) {
                        return;
                    }
                    if (pendingRequests.isEmpty()) {
                        try {
                            // wait releases the lock while idle. The continue re-checks stopped
                            // and the queue, which also covers spurious wakeups.
                            pendingRequests.wait();
                        } catch (InterruptedException ignored) {
                        }
                        continue;
                    } else {
                        currentRequest = pendingRequests.remove(0);
                    }
                }

                MusicTrack track = currentRequest.track;
                // When canLoad refuses a request, it is not loaded, but its track is still cleared
                // from pendingByTag below.
                if (canLoad(currentRequest)) {
                    try {
                        track.load();
                        onTagLoaded(currentRequest);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                synchronized (pendingRequests) {
                    // The entry is removed only after the load, so the dedup check also covers a
                    // track while it is loading.
                    pendingByTag.remove(track);
                }
                currentRequest = null;
            }
        }
    }
}
