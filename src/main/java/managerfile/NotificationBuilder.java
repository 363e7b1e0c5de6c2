/*
 * A progress notification that keeps one notification id in settings. Before showing, it cancels
 * the notification recorded last time and then records its own id. The intent overload of show
 * also remembers the last intent passed to it.
 */
package managerfile;

import android.content.Context;
import android.content.Intent;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.ui.notification.ProgressNotification;

public class NotificationBuilder extends ProgressNotification {
    public Intent lastIntent;

    public NotificationBuilder(Context c, boolean ongoing, boolean alertOnce) {
        super(c, ongoing, alertOnce);
    }

    @Override
    public void show() {
        AppSettings2 settings = AppSettings2.getInstance();
        // -1 is the value that means no id has been saved yet.
        int savedId = settings.getSavedNotificationId(-1);
        if (savedId != -1) {
            notificationManager.cancel(savedId);
        }
        super.show();
        // The id is saved after super.show, so the next show cancels this notification.
        settings.setSavedNotificationId(getNotificationId());
    }

    @Override
    public void show(Intent i, boolean needProtect) {
        super.show(i, needProtect);
        // Stored after the superclass has shown the notification, and stored as given, even when
        // it is null.
        this.lastIntent = i;
    }
}
