package managerfile;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.manager.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the local paths that downloads and other tasks have produced, and tells the user about
 * them with a notification that opens the folder holding them. A recorded path ending in "*"
 * stands for everything under that folder.
 */
public class DownloadNotifier {
    private static final String CHANNEL_ID = "download";

    private static DownloadNotifier instance;

    private final Context context;
    private final List<String> patterns = new CopyOnWriteArrayList<String>();

    private DownloadNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier(FileExplorerApplication.getInstance());
        }
        return instance;
    }

    /**
     * Records a path (or "folder/*") without telling the user.
     */
    public void addPattern(String pattern) {
        if (pattern != null && !patterns.contains(pattern)) {
            patterns.add(pattern);
        }
    }

    /**
     * The recorded path or pattern that covers path, or null.
     */
    public String lookup(String path) {
        if (path == null) {
            return null;
        }
        for (String pattern : patterns) {
            if (pattern.endsWith("*")) {
                if (path.startsWith(pattern.substring(0, pattern.length() - 1))) {
                    return pattern;
                }
            } else if (pattern.equals(path)) {
                return pattern;
            }
        }
        return null;
    }

    public void reset() {
        patterns.clear();
    }

    /**
     * Records one finished output and notifies about it.
     */
    public void showNotification(String path) {
        List<String> paths = new ArrayList<String>();
        paths.add(path);
        notifyPaths(paths, NotificationCompat.PRIORITY_DEFAULT);
    }

    /**
     * Records the outputs of a task and posts one notification for them; nothing for an empty
     * list.
     */
    public void notifyPaths(List<String> paths) {
        notifyPaths(paths, NotificationCompat.PRIORITY_DEFAULT);
    }

    /**
     * Like notifyPaths for entries; priority is a NotificationCompat priority, clamped to its
     * range.
     */
    public void enqueue(List<? extends FileEntry2> entries, int priority) {
        List<String> paths = new ArrayList<String>();
        for (FileEntry2 entry : entries) {
            paths.add(entry.getPath());
        }
        notifyPaths(paths, Math.max(NotificationCompat.PRIORITY_MIN,
                Math.min(NotificationCompat.PRIORITY_MAX, priority)));
    }

    private void notifyPaths(List<String> paths, int priority) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        for (String path : paths) {
            addPattern(path);
        }
        String first = paths.get(0);
        boolean folderPattern = first.endsWith("*");
        String folder = folderPattern ? first.substring(0, first.length() - 1) : new File(first).getParent();
        String name = paths.size() > 1 || folderPattern
                ? context.getString(R.string.download_notify_files, paths.size())
                : new File(first).getName();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        if (folder != null) {
            intent.setData(Uri.fromFile(new File(folder)));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        int id = first.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = NotificationBuilders.create(context)
                .withChannel(CHANNEL_ID, context.getString(R.string.action_download), NotificationManager.IMPORTANCE_DEFAULT)
                .setSmallIcon(R.drawable.notification_eslogo)
                .setContentTitle(context.getString(R.string.download_sucessfully_message, name))
                .setContentText(folder)
                .setPriority(priority)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(id, builder.build());
    }
}
