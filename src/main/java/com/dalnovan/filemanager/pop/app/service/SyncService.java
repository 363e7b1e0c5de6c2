package com.dalnovan.filemanager.pop.app.service;

import java.util.ArrayList;

import managerfile.SyncItem;

/** Keeps files in step with the signed-in cloud account. */
public interface SyncService {
    /** Starts a sync of items now (when online). */
    void syncNow(ArrayList<SyncItem> items);

    /** Queues items for the next sync; false when they were not taken. */
    boolean sync(ArrayList<SyncItem> items);

    void init(SyncCallback callback);

    void stop();
}
