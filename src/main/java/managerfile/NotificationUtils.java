package managerfile;

import android.app.NotificationManager;
import android.content.Context;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * The file-sharing notification (id 1) that FileSharingNotificationActivity answers.
 */
public class NotificationUtils {
    public static final int FILE_SHARING_ID = 1;

    public static void dismiss() {
        ((NotificationManager) FileExplorerApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(FILE_SHARING_ID);
    }
}
