package managerfile;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneDialog;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotification;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotificationBig;
import com.dalnovan.filemanager.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.dalnovan.filemanager.pop.app.scene.show.notification.style.SceneNotificationStyle01;
import com.dalnovan.filemanager.pop.app.unlock.UnlockDialogScene;
import com.dalnovan.filemanager.pop.app.unlock.UnlockNotificationScene;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockDialog;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockNotification;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * Shows a scene's info as a dialog or a notification through the scene class that handles it; the
 * new-file guide's styles (dialog 02, notification 01) go to the guide's scenes.
 */
public class SceneLauncher {
    private static final String CHANNEL = "scene";
    private static final String EXTRA_ID = "scene_notification_id";
    private static final int FIRST_ID = 20000;
    private static final SparseArray<NotificationSceneProduct> posted = new SparseArray<>();
    private static int count;

    public static void showDialog(Context context, InfoShowSceneDialog info) {
        BaseDialogScene scene = info instanceof InfoUnlockDialog ? new UnlockDialogScene(context, info)
                : info instanceof SceneDialogStyle02.InfoShowSceneDialogStyle02 ? new NewFileGuideDialogScene(context, info)
                : new BaseDialogScene(context, info);
        if (scene.isAvailable()) {
            scene.show();
        }
    }

    public static void showFullScreen(Context context, com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneFullScreen info) {
        BaseFullScreenScene scene = "file_notify".equals(info.feature)
                ? new NewFileFullScreenScene(context, info) : new BaseFullScreenScene(context, info);
        if (scene.canShow()) {
            scene.show();
        }
    }

    public static void showNotification(Context context, InfoShowSceneNotification info) {
        NotificationSceneProduct scene = info instanceof InfoUnlockNotification ? new UnlockNotificationScene(context, info)
                : info instanceof SceneNotificationStyle01.InfoShowSceneNotificationStyle01 ? new NewFileNotificationScene(context, info)
                : new NotificationSceneProduct(context, info);
        if (!scene.isAvailable()) {
            return;
        }
        int id;
        synchronized (posted) {
            id = FIRST_ID + count++;
            posted.put(id, scene);
        }
        PendingIntent click = PendingIntent.getActivity(context, id,
                new Intent(context, ClickActivity.class).putExtra(EXTRA_ID, id),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationBuilders.create(context).withChannel(CHANNEL)
                .setSmallIcon(R.drawable.notification_eslogo)
                .setContentTitle(info.title)
                .setContentText(info.msg)
                .setContentIntent(click)
                .setAutoCancel(true);
        if (info.iconId != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), info.iconId));
        }
        if (!TextUtils.isEmpty(info.btn)) {
            builder.addAction(0, info.btn, click);
        }
        if (info.isHeadUp) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(NotificationCompat.DEFAULT_ALL);
        }
        if (info instanceof InfoShowSceneNotificationBig) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(info.msg));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        scene.show();
    }

    /** Opened by a tap on a scene notification: hands the tap to its scene and closes. */
    public static class ClickActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            int id = getIntent().getIntExtra(EXTRA_ID, 0);
            NotificationSceneProduct scene;
            synchronized (posted) {
                scene = posted.get(id);
                posted.remove(id);
            }
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
            if (scene != null) {
                scene.onClick();
            }
            finish();
        }
    }
}
