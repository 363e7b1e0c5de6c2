package com.dalnovan.filemanager.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.concurrent.atomic.AtomicInteger;

import managerfile.NotificationBuilders;

/**
 * A posted notification with a progress bar; each instance has its own id. Setters change the
 * builder; show() posts (or updates) it, and setProgress/complete update a shown one.
 */
public class ProgressNotification {

    private static final String CHANNEL_ID = "progress";
    private static final AtomicInteger nextId = new AtomicInteger(1000);

    protected final Context context;
    protected final NotificationManager notificationManager;
    protected final NotificationCompat.Builder builder;
    private final int id = nextId.getAndIncrement();
    private int max = 100;
    private boolean shown;

    public ProgressNotification(Context context) {
        this(context, true, true);
    }

    public ProgressNotification(Context context, boolean ongoing, boolean alertOnce) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = NotificationBuilders.create(this.context)
                .withChannel(CHANNEL_ID, this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
                .setSmallIcon(R.drawable.notification_compress)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(alertOnce);
    }

    public int getId() {
        return id;
    }

    public int getNotificationId() {
        return id;
    }

    public void setIcon(int resId) {
        builder.setSmallIcon(resId);
    }

    public void setSmallIcon(int resId) {
        builder.setSmallIcon(resId);
    }

    public void setTitle(CharSequence title) {
        builder.setContentTitle(title);
        update();
    }

    public void setContent(CharSequence text) {
        builder.setContentText(text);
        update();
    }

    public void setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        update();
    }

    public void setOnlyAlertOnce(boolean alertOnce) {
        builder.setOnlyAlertOnce(alertOnce);
    }

    public void setPriority(int priority) {
        builder.setPriority(priority);
    }

    public void setSoundEnabled(boolean enabled) {
        builder.setDefaults(enabled ? Notification.DEFAULT_SOUND : 0);
    }

    public void setContentView(RemoteViews views) {
        builder.setContent(views);
    }

    /** The intent opens an activity; with needProtect it is immutable. */
    public void setContentIntent(Intent intent, boolean needProtect) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (needProtect ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_MUTABLE);
        builder.setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        builder.setProgress(max, progress, false);
        update();
    }

    /** Drops the progress bar and lets the user clear the notification. */
    public void complete() {
        builder.setProgress(0, 0, false).setAutoCancel(true).setOngoing(false);
        update();
    }

    public Notification build() {
        return builder.build();
    }

    public void show() {
        shown = true;
        notificationManager.notify(id, builder.build());
    }

    public void show(Intent intent, boolean needProtect) {
        setContentIntent(intent, needProtect);
        show();
    }

    public void dismiss() {
        shown = false;
        notificationManager.cancel(id);
    }

    private void update() {
        if (shown) {
            notificationManager.notify(id, builder.build());
        }
    }
}
