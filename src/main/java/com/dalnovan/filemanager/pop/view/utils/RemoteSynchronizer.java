package com.dalnovan.filemanager.pop.view.utils;

import managerfile.Task;

/**
 * Synchronizes folders with a remote place through copy tasks.
 */
public class RemoteSynchronizer {

    /** A task that runs its work through an inner copy task, whose progress it reports. */
    public interface SyncTaskHolder {
        Task getCopyTask();
    }
}
