/*
 * Lazily created singleton that posts one ongoing, custom-layout notification about DLNA casting
 * and reacts to a DLNA_NOTIFY broadcast. The constructor gets the system NotificationManager and
 * registers the broadcast receiver on the application context. The layout resource id is used as
 * the notification id, so each post replaces the earlier notification, and that id is stored in
 * notificationId. restoreNotification cancels it and resets the stored id to -1. The receiver
 * compares a broadcast's id with the stored one: a different id cancels that notification and
 * opens the device page, a matching id navigates to the DLNA path in place when possible.
 */
package managerfile;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.dlna.DlnaManager;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;

import java.util.concurrent.atomic.AtomicInteger;

public class DlnaNotificationManager {
    private static AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DlnaNotificationManager instance;

    /**
     * -1 means no notification is currently tracked.
     */
    private int notificationId = -1;
    private NotificationReceiver receiver;
    private NotificationManager notificationManager;

    private DlnaNotificationManager() {
        notificationManager = (NotificationManager) FileExplorerApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        registerReceiver2();
    }

    public static DlnaNotificationManager getInstance() {
        if (instance == null) {
            synchronized (DlnaNotificationManager.class) {
                if (instance == null) {
                    instance = new DlnaNotificationManager();
                }
            }
        }
        return instance;
    }



    public void showCastingNotification() {
        String title = FileExplorerApplication.getInstance().getString(R.string.find_device_desc_title);
        // The title gets a fixed literal and the digit 1 appended; no device is looked up here.
        postNotification(title + "投屏" + 1);
    }

    public void showCurrentDeviceNotification() {
        DlnaDevice currentDevice = DlnaManager.getInstance().getCurrentDevice();
        // No current device means no notification is posted.
        if (currentDevice == null) {
            return;
        }

        String title = FileExplorerApplication.getInstance().getString(R.string.find_device_desc_title);
        postNotification(title + " " + currentDevice.getName());
    }

    private void postNotification(String title) {
        Context context = FileExplorerApplication.getInstance();

        // 记录notification的id，点击的时候再取出记录的id检测处理，全局只记录一个
        int id = R.layout.dlna_notification_style;
        // A constant id keeps exactly one notification slot: a later post replaces the previous
        // one instead of adding another.
        notificationId = id;

        // 自定义notification的布局
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.dlna_notification_style);
        rv.setTextViewText(R.id.dlna_notifi_txt_title, title);
        rv.setViewVisibility(R.id.dlna_notifi_arrow_iv, View.VISIBLE);
        // The arrow is shown and the button hidden, so the button text set below is not visible in
        // this layout.
        rv.setViewVisibility(R.id.dlna_notifi_btn, View.GONE);

        rv.setTextViewText(R.id.dlna_notifi_txt_desc, context.getString(R.string.action_remote_play_to));
        rv.setTextViewText(R.id.dlna_notifi_btn, context.getString(R.string.scene_power_change_n_btn));
        rv.setImageViewResource(R.id.dlna_notifi_img, R.drawable.icon_nt_cast);

        PendingIntent pendingIntent = buildContentIntent(context, id);

        // Ongoing and not auto-cancelled: the user cannot swipe it away, and it stays until
        // restoreNotification or the receiver cancels it.
        Notification notification = NotificationBuilders.create(FileExplorerApplication.getInstance())
                .withChannel("other_remind").setSmallIcon(R.drawable.logo_estrongs)
                .setContentIntent(pendingIntent)
                .setShowWhen(false)
                .setCustomContentView(rv)
                .setAutoCancel(false)
                .setOngoing(true)
                .build();

        notificationManager.notify(id, notification);
    }

    public void restoreNotification() {
        // Without a tracked id there is nothing to cancel.
        if (notificationId != -1) {
            cancelNotification(notificationId);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call and replaces
     * its extras, so the id extra is always the latest one passed in.
     */
    public PendingIntent buildContentIntent(Context context, int notificationId) {
        Intent contentIntent = new Intent();
        contentIntent.putExtra("dlna_notification_id_key", notificationId);
        contentIntent.setClass(context, FileExplorerActivity.class);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent.setAction("com.dalnovan.filemanager.pop.action.OPEN_DLNA_DEVICE_PAGE");
        return PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void cancelNotification(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);

            // The stored id is cleared only when the cancelled notification is the tracked one;
            // cancelling an older id leaves it in place.
            if (this.notificationId == notificationId) {
                this.notificationId = -1;
            }
        }
    }

    private void openDevicePage() {
        Intent intent = new Intent(FileExplorerApplication.getInstance(), FileExplorerActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.dalnovan.filemanager.pop.action.OPEN_DLNA_DEVICE_PAGE");
        FileExplorerApplication.getInstance().startActivity(intent);
    }

    private void registerReceiver2() {
        // Registers once per instance; the constructor is the only caller shown.
        if (receiver == null) {
            receiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dalnovan.filemanager.pop.intent.DLNA_NOTIFY");
            FileExplorerApplication.getInstance().registerReceiver(receiver, filter);
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A broadcast without the id extra is ignored.
            int id = intent.getIntExtra("dlna_notification_id_key", -1);
            if (id == -1) {
                return;
            }

            if ("com.dalnovan.filemanager.pop.intent.DLNA_NOTIFY".equals(intent.getAction())) {
                // A different id means the broadcast refers to a notification other than the
                // tracked one: that notification is cancelled, the device page is opened and the
                // click is logged.
                if (id != notificationId) {
                    cancelNotification(id);
                    openDevicePage();

                    // 记录投屏流程
                    StatisticsManager.getInstance().logEvent("cast_noti_click");
                    return;
                }

                // 检测是否在某个Activity中
                if (FileExplorerApplication.getInstance().hasVisibleActivity()) {
                    Activity activity = FileExplorerActivity.getTopActivity();
                    if (activity instanceof FileExplorerActivity) {
                        ((FileExplorerActivity) activity).openPath("dlna_device://");
                    } else {
                        openDevicePage();
                    }
                } else {
                    openDevicePage();
                }
            }
        }
    }

}
