package com.dalnovan.filemanager.ui.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.NotificationBuilders;

/** The status-bar notification of the app update download: shown, advanced, removed. */
public class DownloadNotificationManager {
    private static final int ID = 0x5550;
    private static final String CHANNEL = "app_update";
    private static DownloadNotificationManager instance;
    private final Context context;
    private final NotificationManager manager;

    private DownloadNotificationManager(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized DownloadNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotificationManager(context);
        }
        return instance;
    }

    private NotificationCompat.Builder builder() {
        return NotificationBuilders.create(context)
                .withChannel(CHANNEL, context.getString(R.string.action_download), NotificationManager.IMPORTANCE_LOW)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.progress_downloading)).setOngoing(true);
    }

    public void showNotification() {
        manager.notify(ID, builder().setProgress(0, 0, true).build());
    }

    public void updateProgress(long total, long completed) {
        int percent = total > 0 ? (int) (completed * 100 / total) : 0;
        manager.notify(ID, builder().setProgress(100, percent, total <= 0).build());
    }

    public void cancelNotification() {
        manager.cancel(ID);
    }
}
