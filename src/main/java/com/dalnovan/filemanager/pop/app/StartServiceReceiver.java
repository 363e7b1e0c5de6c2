/*
 * Handles a broadcast that may run a scheduled task. It stops early when preferences report a
 * block, starts the background worker on a new thread, and can drop the broadcast until the
 * application is initialized. Only the notify action runs the task, and only if the task is due.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.AppPreferences;
import com.dalnovan.filemanager.util.BackgroundWorker;

import java.util.Random;

import managerfile.ScheduledTaskManager;

public class StartServiceReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // The block is recorded with its tag, and nothing else runs, not even the worker start.
        if(AppPreferences.isBlocked()) {
            AppPreferences.recordBlocked(context.getApplicationContext(), "f_rece_r");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                BackgroundWorker.initialize();
            }
        }).start();

        // With the flag set, a broadcast that arrives before initialization finishes is dropped;
        // the worker thread has already been started.
        if(AppConfig2.deferUntilInitialized) {
            FileExplorerApplication app = FileExplorerApplication.getInstance();
            if (!app.isInitialized()) return;
        }

        // The action is compared ignoring case; any other action does nothing more.
        if ("com.manager.action.PERFNOTIFY".equalsIgnoreCase(intent.getAction())) {
            runScheduledTask(context, intent);
        }

    }

    private void runScheduledTask(Context context, Intent intent) {
        if(!ScheduledTaskManager.getInstance().isTaskDue()) {
            return;// task not due
        }

        ScheduledTaskManager.getInstance().runTask();

    }


   private static final Random random = new Random();
}
