package com.dalnovan.filemanager.util;

/**
 * A thread whose work checks isCanceled() and stops once cancel() was called.
 */
public abstract class CancelableThread extends Thread {

    private volatile boolean canceled;

    public CancelableThread(String name) {
        super(name);
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
