/*
 * Shows a short-lived prompt notification with id 1989, built from a custom layout. It is torn
 * down on a tap, when the user swipes it away, or after four seconds. The constructor registers a
 * receiver for the click and delete broadcasts that the notification's pending intents send back
 * to this app. show posts the notification and schedules hideRunnable on the main handler. dismiss
 * unregisters the receiver, cancels the notification and clears the pending hide, so each instance
 * serves one showing.
 */
package managerfile;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.CommonUtils;

public class ResidentToolbarNotification {

    /**
     * Set to null after teardown unless it is the application instance.
     */
    protected Context context;
    private NotificationManager notificationManager;
    private ToolbarReceiver receiver;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }

    };

    public ResidentToolbarNotification(Context context) {
        this.context = context;

        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        receiver = new ToolbarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalnovan.filemanager.pop.app.residenttoolbar.click.intent");
        filter.addAction("com.dalnovan.filemanager.pop.app.residenttoolbar.delete.intent");
        // On API 33 and above the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
    }

    public void show() {
        // Any earlier copy with the same id is cancelled first, so the new one appears fresh.
        notificationManager.cancel(1989);
        // Both pending intents use request code 1989 but different actions, so they stay separate.
        // FLAG_CANCEL_CURRENT replaces any intent left from an earlier showing.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 1989, clickIntent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = NotificationBuilders.create(FileExplorerApplication.getInstance())
                .withChannel("general_remind")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.notification_eslogo)
                .setCustomContentView(buildRemoteViews())
                .setAutoCancel(true)
                .setDeleteIntent(PendingIntent.getBroadcast(context, 1989, deleteIntent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setContentIntent(contentIntent);

        notificationManager.notify(1989, builder.build());
        // After 4000 ms, hideRunnable dismisses the notification unless a tap or a swipe has
        // already done so.
        scheduleHide();
    }

    /**
     * Repeated calls are tolerated: after the first call, receiver and notificationManager are
     * null, so a second call neither unregisters nor cancels again.
     */
    private void dismiss() {
        try {
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
                if (!(context instanceof FileExplorerApplication)) {
                    context = null;
                }
            }
            if (notificationManager != null) {
                notificationManager.cancel(1989);
                notificationManager = null;
            }
            receiver = null;
            // Stops the timed hide when dismissal came from a tap.
            CommonUtils.getMainHandler().removeCallbacks(hideRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RemoteViews buildRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.unlock_notification);
        // The layout's button is hidden, so only the title, description and image show.
        remoteViews.setInt(R.id.unlock_notifi_btn, "setVisibility", View.GONE);
        remoteViews.setTextViewText(R.id.unlock_notifi_txt_title, context.getString(R.string.resident_toolbar_enable_notification_title));
        remoteViews.setTextViewText(R.id.unlock_notifi_txt_desc, context.getString(R.string.resident_toolbar_enable_notification_desc));
        remoteViews.setImageViewResource(R.id.unlock_notifi_img, R.drawable.image_nt_space);
        return remoteViews;
    }

    private class ToolbarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dalnovan.filemanager.pop.app.residenttoolbar.click.intent".equals(intent.getAction())) {
                onClickIntent();
            } else if ("com.dalnovan.filemanager.pop.app.residenttoolbar.delete.intent".equals(intent.getAction())) {
                try {
                    if (ResidentToolbarNotification.this.context != null && receiver != null) {
                        ResidentToolbarNotification.this.context.unregisterReceiver(receiver);
                        if (!(ResidentToolbarNotification.this.context instanceof FileExplorerApplication)) {
                            ResidentToolbarNotification.this.context = null;
                        }
                    }
                    receiver = null;
                    CommonUtils.getMainHandler().removeCallbacks(hideRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void onClickIntent() {
        dismiss();
    }

    private void scheduleHide() {
        CommonUtils.getMainHandler().postDelayed(hideRunnable, 4000);
    }

    private Intent clickIntent() {
        Intent intent = new Intent();
        intent.setAction("com.dalnovan.filemanager.pop.app.residenttoolbar.click.intent");
        // setPackage sends the broadcast only to this app, which matches the not-exported
        // receiver.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private Intent deleteIntent() {
        Intent intent = new Intent();
        intent.setAction("com.dalnovan.filemanager.pop.app.residenttoolbar.delete.intent");
        intent.setPackage(context.getPackageName());
        return intent;
    }

}
