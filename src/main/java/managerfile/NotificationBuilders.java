package managerfile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Notification builders on a named channel, the channel created on first use.
 */
public class NotificationBuilders {
    private final Context context;

    private NotificationBuilders(Context context) {
        this.context = context;
    }

    public static NotificationBuilders create(Context context) {
        return new NotificationBuilders(context);
    }

    public NotificationCompat.Builder withChannel(String channelId) {
        return withChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** The channel, when missing, is made with this name and importance. */
    public NotificationCompat.Builder withChannel(String channelId, CharSequence name, int importance) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(channelId) == null) {
            nm.createNotificationChannel(new NotificationChannel(channelId, name, importance));
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
