package managerfile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One status-bar notification of the app, with its own id, built step by step and shown,
 * cancelled or checked later. Intents given without a component go to this app's receivers
 * (broadcast) or activities.
 */
public class FileNotification {
    static final String CHANNEL_ID = "file_notify";
    private static final AtomicInteger nextId = new AtomicInteger(0x4e46);

    private final Context context;
    private final NotificationCompat.Builder builder;
    private final int id = nextId.incrementAndGet();
    private boolean shown;
    private boolean cancelled;

    /**
     * ongoing: stays until the app removes it; showWhen: shows the time of posting.
     */
    public FileNotification(Context context, boolean ongoing, boolean showWhen) {
        this.context = context.getApplicationContext();
        NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, this.context.getString(
                    com.ex.file.explorer.file.manager.fileexplorer.R.string.log_recent_file), NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder = new NotificationCompat.Builder(this.context, CHANNEL_ID)
                .setOngoing(ongoing)
                .setShowWhen(showWhen);
    }

    public int getId() {
        return id;
    }

    public void setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
    }

    public void setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
    }

    public void setPriority(int priority) {
        builder.setPriority(priority);
    }

    public void setTitle(String title) {
        builder.setContentTitle(title);
    }

    public void setContentView(RemoteViews views) {
        builder.setCustomContentView(views);
    }

    public void setContentIntent(Intent intent, boolean activity) {
        builder.setContentIntent(wrap(intent, activity));
    }

    public void setDeleteIntent(Intent intent, boolean activity) {
        builder.setDeleteIntent(wrap(intent, activity));
    }

    private PendingIntent wrap(Intent intent, boolean activity) {
        if (intent.getComponent() == null) {
            intent.setPackage(context.getPackageName());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return activity ? PendingIntent.getActivity(context, id, intent, flags)
                : PendingIntent.getBroadcast(context, id, intent, flags);
    }

    public void show() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        shown = true;
        cancelled = false;
    }

    public void cancel() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        cancelled = true;
    }

    /** Posted and neither cancelled by the app nor swiped away. */
    public boolean isShowing() {
        if (!shown || cancelled) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            for (android.service.notification.StatusBarNotification n : ((NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
                if (n.getId() == id) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
