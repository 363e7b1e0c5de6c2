/*
 * Runs one background thread that takes load requests from a shared queue in the order they were
 * added and builds a 200 by 200 thumbnail for each item. Each result, or null if decoding threw,
 * goes to the request's callback on that thread. load adds a request and wakes the worker,
 * drainPositions empties the queue and reports what was pending, and stop sets a flag that makes
 * the worker leave its loop. The queue's monitor guards both the list and the stop flag.
 */
package com.dalnovan.filemanager.pop.app.imageviewer;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import java.util.ArrayList;

import managerfile.ListItem;

public class ImageLoader {
    private Thread thread;
    /**
     * Serves as both the request list and the lock and wait monitor; the worker always takes index
     * 0, the oldest request.
     */
    private final ArrayList <LoadRequest> queue = new ArrayList <LoadRequest>();
    /**
     * Written in stop and read by the worker, in both cases while holding the queue lock.
     */
    private boolean stopped;
    private ContentResolver resolver;
    private String threadName = "Image Loader - Mini";
    private static final int THUMBNAIL_SIZE = 200;


    private class LoadThread implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(
                android.os.Process.THREAD_PRIORITY_BACKGROUND
            );

            // The loop ends only when the stop flag is seen under the lock; requests still queued
            // at that moment are never decoded.
            while (true) {
                LoadRequest r;
                synchronized (queue) {
                    if (stopped) {
                        break;
                    }

                    // Wait for work, then re-check the stop flag and the queue
                    if (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                        }
                        // After a wake-up or an interrupt, loop again so that both the stop flag
                        // and the queue are checked anew.
                        continue;
                    }

                    // The request is taken under the lock, but decoding runs outside it so that
                    // load and drainPositions are not blocked while a thumbnail is built.
                    r = queue.remove(0);
                }

                Bitmap bitmap = null;
                try {
                    bitmap = decode(r.item);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (r.callback != null) {
                    // The callback runs on the loader thread, so it must hand any UI work to
                    // another thread itself.
                    r.callback.onLoaded(r.item, bitmap);
                }
            }
        }
    }

    private static class LoadRequest {
        ListItem item;
        LoadCallback callback;
        /**
         * Kept only so that drainPositions can report which positions were still waiting.
         */
        int position;

        LoadRequest(ListItem item, LoadCallback callback, int position) {
            this.item = item;
            this.callback = callback;
            this.position = position;
        }
    }

    public ImageLoader() {
        startThread();
    }

    public ImageLoader(String threadName) {
        this.threadName = threadName;
        startThread();
    }

    public void load(ListItem item, LoadCallback callback, int position) {
        // Starts a worker again if no thread is recorded.
        if (this.thread == null) {
            startThread();
        }

        synchronized (queue) {
            LoadRequest r = new LoadRequest(item, callback, position);
            queue.add(r);
            queue.notifyAll();
        }
    }

    /**
     * Returns positions in queue order and leaves the queue empty; for pending requests for
     * positions 4, 5 and 6 it returns [4, 5, 6]. With no pending requests it returns an empty
     * array.
     */
    public int[] drainPositions() {
        synchronized (queue) {
            int size = queue.size();

            int[] positions = new int[size];

            for (int i = 0; i < size; i++) {
                positions[i] = queue.get(i).position;
            }

            queue.clear();

            return positions;
        }
    }

    public Bitmap decode(ListItem item) {
        return item.createThumbnail(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    private void startThread() {
        // This guard stops the constructor and load from starting a second worker.
        if (this.thread != null) {
            return;
        }

        // The flag is cleared before the thread starts so that the new worker does not exit at
        // once.
        stopped = false;
        thread = new Thread(new LoadThread());

        thread.setName(threadName);
        thread.start();
    }

    public void stop() {
        synchronized (queue) {
            // Setting the flag under the lock and notifying wakes a worker blocked in wait, so it
            // sees the flag and exits.
            stopped = true;
            queue.notifyAll();
        }

        if (this.thread == null) {
            return;
        }

        if (this.resolver != null) {
            try {
                BitmapManager.getInstance().cancelDecoding(this.thread, this.resolver);

                this.thread.join();
                this.thread = null;
            } catch (InterruptedException ex) {
            }
        }
    }

    public interface LoadCallback {
        public void onLoaded(ListItem item, Bitmap bitmap);
    }
}
