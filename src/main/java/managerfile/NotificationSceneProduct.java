package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * A scene shown as a notification: SceneLauncher posts it when isAvailable() agrees and then calls
 * show(); a tap on it calls onClick().
 */
public class NotificationSceneProduct {
    protected final Context context;
    protected final InfoShowSceneNotification notification;

    public NotificationSceneProduct(Context context, InfoShowSceneNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public boolean isAvailable() {
        return notification != null;
    }

    /** Called once the notification is posted. */
    public void show() {
    }

    public void onClick() {
    }
}
