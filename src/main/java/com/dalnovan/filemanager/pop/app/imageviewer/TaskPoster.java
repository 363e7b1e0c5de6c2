package com.dalnovan.filemanager.pop.app.imageviewer;

/**
 * Runs work handed over from a loader thread on the screen's thread.
 */
public interface TaskPoster {
    void post(Runnable task);
}
