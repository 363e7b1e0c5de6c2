/*
 * A short-lived service that runs a save step on each start or bind, then stops itself three
 * seconds later. It is not restarted if the system kills it.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dalnovan.filemanager.pop.esclasses.ESService;

public class SaveDataService extends ESService {

    @Override
    public IBinder onBind(Intent intent) {
        scheduleStop();
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleStop();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    /**
     * Each call replaces the handler, but earlier delayed stops stay queued. stopSelf() ends the
     * service whatever starts came later: a start at 2 s is cut off by the stop posted at 0 s,
     * which fires at 3 s.
     */
    private void scheduleStop() {
        handler = new Handler();
        try {

            saveData();
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            // stop the service shortly after saving
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, 3000);

        }
    }

    private void saveData() {
    }


    private Handler handler;
}
