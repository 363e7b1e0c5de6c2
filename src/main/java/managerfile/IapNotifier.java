package managerfile;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalnovan.filemanager.pop.app.premium.newui.NewPremiumActivity;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/** The notification that invites to the premium page; tapping it opens the page. */
public class IapNotifier {
    private static final String CHANNEL_ID = "iap";
    private static final int NOTIFICATION_ID = 0x1a9;

    public static void showIapNotification(Context context, int titleRes, int contentRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, NewPremiumActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TraceRoute.create("IapNotification").toIntent(intent);
        PendingIntent open = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, NotificationBuilders.create(context)
                .withChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
                .setSmallIcon(R.drawable.ic_premium_plus_vip)
                .setContentTitle(context.getString(titleRes))
                .setContentText(context.getString(contentRes))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
