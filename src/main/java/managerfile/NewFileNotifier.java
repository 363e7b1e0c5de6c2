/*
 * Shows a single "recent new file" notification for files found by a scan and reports its display
 * and taps to statistics. The public entry point show() filters the item and may defer it;
 * postNotification() then waits for the screen, saves the show time and, 10 ms later, loads an
 * optional thumbnail. buildAndShow() fills fresh RemoteViews, and fillSubtitle() picks a subtitle
 * from storage levels, possibly on a background scan, before showNotification() posts it. Deferred
 * items sit in pendingItem/pendingCount and are released by the hide timer or by a screen-on
 * broadcast. Notification, views, style and pending state are shared fields, so calls are expected
 * on the main handler.
 */
package managerfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory2;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.openscreenad.NewSplashActivity;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class NewFileNotifier {
    public static String notificationbar = "notificationbar";
    /**
     * Broadcast actions carried by the delete and content intents; the click receiver tells the
     * two apart by action and matches them to the live notification by the id extra.
     */
    private final String cancelAction = "com.dalnovan.filemanager.pop.newfile.notification.cancelordel.action";
    private final String clickAction = "com.dalnovan.filemanager.pop.newfile.notification.click.action";
    private final String notificationIdKey = "notification_id";
    private BroadcastReceiver actionReceiver;
    private FileNotification notification;
    private ScreenStateReceiver screenReceiver;
    /**
     * Layout style code; "01" is the default layout, and other values switch the icon set, the
     * thumbnail and some text, as getLayoutId() and isNotDefaultStyle() show.
     */
    private String style = "01";
    private RemoteViews remoteViews;
    private Runnable iconLoader;
    /**
     * Size filter limit in KB, so 1024 means files must be larger than 1024 KB when the size
     * filter is on.
     */
    private double sizeThresholdKb = 1024;

    private final int typeImage = 1;
    private final int typeMusic = 2;
    private final int typeVideo = 3;
    private final int typeDocument = 4;
    private final int typeArchive = 5;
    private final int typeApp = 6;
    private final int typeOther = 7;
    //显示时间间隔
    private long showIntervalMs = 300000L;
    /**
     * Latest item that was held back; a newer deferred item overwrites it, so only the last one is
     * shown later.
     */
    private ScanResult pendingItem;
    private FileExplorerApplication app;

    /**
     * Free-space percentage limits: below the first one the subtitle warns about space, up to the
     * second it estimates the remaining capacity, and above it the subtitle links the file to its
     * source app.
     */
    private int firstPercent = 10;
    private int secondPercent = 30;
    private final String showTimeKey = "SP_KEY_NOTIFICATION_SHOW_TIME";
    private FolderScanTask fileOperationTask;
    /**
     * Fires showIntervalMs after each post and releases whatever was deferred in the meantime.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showPendingNotification();
        }
    };
    /**
     * Counts the deferrals since the last post; showPendingNotification() acts only when this is
     * positive.
     */
    private int pendingCount = 0;
    private Handler mainHandler = CommonUtils.getMainHandler();
    /**
     * volatile so that the double-checked locking in getInstance() never hands out a half-built
     * instance.
     */
    private static volatile NewFileNotifier instance;

    /**
     * Restores the persisted style and percentage limits and registers the screen receiver once,
     * for the life of the singleton.
     */
    private NewFileNotifier() {
        app = FileExplorerApplication.getInstance();
        AppSettings2 settings = AppSettings2.getInstance();

        style = settings.getString("key_new_file_notificationbar_style", "01");
        firstPercent = settings.getInt("key_new_file_notificationbar_percent_first", 10);
        secondPercent = settings.getInt("key_new_file_notificationbar_percent_second", 30);

        registerScreenReceiver();
    }

    /**
     * Called by the hide timer and by the screen-on broadcast; it resets the counter before
     * posting, so the same deferral is never released twice.
     */
    private void showPendingNotification() {
        if (pendingCount > 0) {
            pendingCount = 0;
            if (pendingItem != null) {
                postNotification(pendingItem);
            }
        }
    }

    /**
     * Creates a new notification object and fresh RemoteViews each time it is called;
     * buildAndShow() relies on this new views instance to detect stale subtitle callbacks.
     */
    private void buildNotification() {
        notification = new FileNotification(app, false, true);
        notification.setAutoCancel(true);
        notification.setSmallIcon(R.drawable.notification_eslogo);
        int id = notification.getId();
        Intent cancelIntent = createClickIntent(cancelAction);
        cancelIntent.putExtra(notificationIdKey, id);
        // The delete intent carries this notification's id, so a late dismiss broadcast cannot
        // cancel a newer notification.
        notification.setDeleteIntent(cancelIntent, false);
        notification.setPriority(1);
        String label = app.getString(R.string.log_recent_file);
        notification.setTitle(label);
        int layoutId = getLayoutId();
        remoteViews = new RemoteViews(app.getPackageName(), layoutId);
    }

    /**
     * Unknown style codes fall back to the default layout, so a bad saved value still renders.
     */
    private int getLayoutId(){
        int layoutId;
        switch (style){
            case "02":
                layoutId = R.layout.notification_new_file_02;
                break;
            case "03":
                layoutId = R.layout.notification_new_file_03;
                break;
            case "04":
                layoutId = R.layout.notification_new_file_04;
                break;
            case "05":
                layoutId = R.layout.notification_new_file_05;
                break;
            default:
                layoutId = R.layout.notification_new_file;
                break;
        }
        return layoutId;
    }

    public static NewFileNotifier getInstance() {
        if (instance == null) {
            synchronized (NewFileNotifier.class) {
                if (instance == null) {
                    instance = new NewFileNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * force skips both the size filter and the interval check. When nothing is showing the item is
     * posted at once; otherwise a non-forced item within five minutes of the last show is
     * deferred. Example: the last show was 2 minutes ago, so a new non-forced item is stored as
     * pendingItem.
     */
    public void show(ScanResult item, boolean force) {
        if (!shouldShow(item, force)) {
            return;
        }

        if (notification != null && notification.isShowing()) {
            if (force) {
                pendingCount = 0;
                postNotification(item);
            } else if (isWithinShowInterval()) {
                pendingItem = item;
                pendingCount++;
            } else {
                pendingCount = 0;
                postNotification(item);
            }
        } else {
            postNotification(item);
        }
    }

    /**
     * Both setters persist their value so the constructor restores it on the next start.
     */
    public void setFirstPercent(int firstPercent) {
        this.firstPercent = firstPercent;
        AppSettings2.getInstance().putInt("key_new_file_notificationbar_percent_first", firstPercent);
    }

    public void setSecondPercent(int secondPercent) {
        this.secondPercent = secondPercent;
        AppSettings2.getInstance().putInt("key_new_file_notificationbar_percent_second", secondPercent);
    }

    //发送通知
    private void postNotification(final ScanResult item) {
        // With the screen off, non-camera items are only queued; the ScreenStateReceiver posts
        // them on screen-on, while camera files go through immediately.
        if (!isScreenOn2()&&!NewFileNotifyManager.isCameraFile(item)) {
            pendingItem = item;
            pendingCount++;
            return;
        }

        // The show time is saved and the timer restarted before the asynchronous build, so a
        // show() arriving during the 10 ms delay already sees this post as recent.
        resetHideTimer();
        recordShowTime();
        // A newer post cancels an older icon load that has not yet run, so a quick burst builds
        // only the latest item.
        cancelIconLoad();
        iconLoader = new Runnable() {
            @Override
            public void run() {
                // Only image files (type 1) in non-default styles get a real thumbnail; the
                // off-screen 45 dp ImageView just gives the loader a target size.
                if (isNotDefaultStyle(style) && item.getFileType() == 1) {
                    Context context = FileExplorerApplication.getInstance().getApplicationContext();
                    String path = item.getPath();
                    ImageView v = new ImageView(context);
                    v.setLayoutParams(new ViewGroup.LayoutParams((int) dpToPx(45), (int) dpToPx(45)));

                    FileIconLoader.loadImage(path, v, new ImageLoadCallback() {
                        @Override
                        public void onLoaded(String tag, View att, Bitmap bitmap) {
                            buildAndShow(item, bitmap);
                        }
                    });
                } else {
                    buildAndShow(item, null);
                }
            }
        };
        // Posting with a delay instead of running inline lets cancelIconLoad() drop this runnable
        // if another item arrives first.
        CommonUtils.getMainHandler().postDelayed(iconLoader, 10);
    }
    private boolean isScreenOn2(){
        return ((PowerManager)FileExplorerApplication.getInstance().getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }
    /**
     * Guarded by the null check, so the receiver is registered at most once on the application
     * context.
     */
    private void registerScreenReceiver() {
        if(screenReceiver==null){
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // 用户解锁时也触发
            filter.addAction(Intent.ACTION_USER_PRESENT);

            FileExplorerApplication.getInstance().registerReceiver(screenReceiver, filter);
        }
    }
    /**
     * Listens for screen on, screen off and unlock, but only screen-on releases deferred items.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            //屏幕亮时显示通知
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                showPendingNotification();
            }
        }

    }
    /**
     * Adds 0.5 so that the int cast rounds: 45 dp at density 2.0 gives 90.5, which becomes 90 px.
     */
    public float dpToPx(float dp) {
        return dp * app.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Empty styles are ignored, so the stored style is never blank.
     */
    public void setStyle(String style) {
        if(!TextUtils.isEmpty(style)) {
            this.style = style;
            AppSettings2.getInstance().putString("key_new_file_notificationbar_style", style);
        }
    }

    //获取开关状态
    private boolean isSizeFilterEnabled() {
        Set<String> values = AppSettings2.getInstance().getStringSet("new_file_notificationbar_setting");
        if (values == null) {
            return false;
        }
        return values.contains("1MB");
    }

    /**
     * Null or zero-size items are always dropped, even when forced; the zero check also protects
     * the division in estimateCount(). Example with the filter on: 2,097,152 bytes is 2048 KB,
     * which is above 1024 and shown; 1,048,576 bytes is exactly 1024 and hidden.
     */
    private boolean shouldShow(ScanResult item, boolean force) {
        if (item == null || item.getSize() == 0) {
            return false;
        }
        if (force) {
            return true;
        }
        if (isSizeFilterEnabled()) {
            //判断大小
            long itemKb = item.getSize() / 1024;
            return itemKb > sizeThresholdKb;
        }
        return true;
    }

    /**
     * -1 marks "never shown", so the first notification is never throttled.
     */
    private boolean isWithinShowInterval() {
        AppSettings2 settings = AppSettings2.getInstance();
        long lastShow = settings.getLong(showTimeKey, -1L);
        long now = System.currentTimeMillis();
        return lastShow != -1 && now - lastShow <= showIntervalMs;
    }

    private void recordShowTime() {
        long now = System.currentTimeMillis();
        AppSettings2.getInstance().putLong(showTimeKey, now);
    }

    /**
     * subtitleIndex is the branch code picked by fillSubtitle() (1 to 7); it travels in the click
     * intent and the show event so that clicks can be tied to the subtitle variant.
     */
    private void showNotification(ScanResult item,int subtitleIndex) {
        int id = notification.getId();

        Intent clickIntent = createClickIntent(clickAction);
        clickIntent.putExtra(notificationIdKey, id);
        clickIntent.putExtra("style", style);
        clickIntent.putExtra("type", getTypeCode(item));
        clickIntent.putExtra("text", subtitleIndex);
        clickIntent.putExtra("path", item.getPath());

        notification.setContentIntent(clickIntent, false);

        // The receiver must exist before the notification is visible, or an early tap or dismiss
        // broadcast would be missed.
        registerClickReceiver();

        notification.setContentView(remoteViews);
        notification.show();
        // Clearing the pending item after a successful show means a later timer tick posts nothing
        // stale.
        pendingItem = null;


        StatisticsManager.getInstance().reportAction("act5");
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "show");
            object.put("style", style);
            object.put("type", getTypeCode(item));
            object.put("text", subtitleIndex);
            StatisticsManager.getInstance().reportEvent("newfile_noti_show", object);
            Logger.e("notificationreport", "show style:" + style + " type:" + getTypeCode(item)+" text:"+subtitleIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts the file type into a one-letter code for reports; types 4, 7 and unknown types all
     * share the "d" code.
     */
    private String getTypeCode(ScanResult item) {
        String type;
        switch (item.getFileType()) {
            case 1:
                type = "i";
                break;
            case 2:
                type = "m";
                break;
            case 3:
                type = "v";
                break;
            case 5:
                type = "c";
                break;
            case 6:
                type = "a";
                break;
            default:
                type = "d";
                break;
        }
        return type;
    }

    /**
     * A single receiver handles both actions and is registered once. On API 33+ it is registered
     * as not exported, so only broadcasts from this app reach it.
     */
    private void registerClickReceiver() {
        if (actionReceiver == null) {
            actionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    int notifyId = intent.getIntExtra(notificationIdKey, -1);
                    if (action.equals(cancelAction)) {
                        // The cancel runs only when the id matches the current notification, so
                        // dismissing an older one cannot cancel the one now showing.
                        if (notification != null && !notification.isCancelled() && notification.getId() == notifyId) {
                            notification.cancel();
                        }
                    } else if (action.equals(clickAction)) {
                        if (notification != null && !notification.isCancelled() && notification.getId() == notifyId) {
                            notification.cancel();
                        }
                        // Marks the log entry as the target before launching, so the opened screen
                        // can route to it; the intent extras from showNotification() are echoed in
                        // the click report.
                        CardFactory2.getInstance().setPendingEntry("lib_log");
                        context.startActivity(createLaunchIntent());

                        StatisticsManager.getInstance().reportAction("act2");

                        try {
                            JSONObject object = new JSONObject();
                            object.put("eventValue", "click");
                            object.put("style", intent.getStringExtra("style"));
                            object.put("type", intent.getStringExtra("type"));
                            object.put("text", intent.getIntExtra("text",0));
                            StatisticsManager.getInstance().reportEvent("newfile_noti_click", object);

                            AnalyticsTracker.getInstance().trackEvent("newfile_noti_click",intent.getStringExtra("type")+"/"+intent.getStringExtra("path"),true);

                            Logger.e("notificationreport", "click style:" + intent.getStringExtra("style") + " type:" + intent.getStringExtra("type")+" text:"+intent.getIntExtra("text",0));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };

            IntentFilter filter = new IntentFilter(cancelAction);
            filter.addAction(clickAction);
            try {
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    FileExplorerApplication.getInstance().registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    FileExplorerApplication.getInstance().registerReceiver(actionReceiver, filter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static fields are filled first; the subtitle may arrive later from a background scan, so the
     * notification is shown only inside the callback, on the main handler.
     */
    private void buildAndShow(ScanResult item, Bitmap bitmap) {
        buildNotification();
        setTitle(item, remoteViews);
        setIcon(item, remoteViews, bitmap);
        setTime(style,remoteViews);
        setActionText(style,remoteViews);

        final RemoteViews views = remoteViews;
        fillSubtitle(item, new SubtitleCallback() {
            @Override
            public void onSubtitleReady(final CharSequence subtitle, final int index) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If a newer buildAndShow() has replaced remoteViews before this callback
                        // runs, this late result is dropped instead of overwriting the newer
                        // notification.
                        if (views != remoteViews) {
                            return;
                        }
                        setSubtitle(subtitle, remoteViews);
                        showNotification(item, index);
                    }
                });
            }
        });
    }

    /**
     * Non-default styles use the separate icon_nt_* icon set. A bitmap replaces the icon only for
     * image files in those styles, and only if the bitmap exists and is not recycled; if rounding
     * throws, the bitmap is used unrounded.
     */
    private void setIcon(ScanResult item, RemoteViews remoteViews, Bitmap bitmap) {
        int res;
        boolean notDefaultStyle = isNotDefaultStyle(style);
        switch (item.getFileType()) {
            case 1:
                res = notDefaultStyle ? R.drawable.icon_nt_img : R.drawable.library_image;
                break;
            case 3:
                res = notDefaultStyle ? R.drawable.icon_nt_video : R.drawable.library_video;
                break;
            case 2:
                res = notDefaultStyle ? R.drawable.icon_nt_music : R.drawable.library_musicplay;
                break;
            case 6:
                res = notDefaultStyle ? R.drawable.icon_nt_app : R.drawable.library_app;
                break;
            case 5:
                res = notDefaultStyle ? R.drawable.icon_nt_zip : R.drawable.library_compress;
                break;
            default:
                res = notDefaultStyle ? R.drawable.icon_nt_document : R.drawable.library_document;
                break;
        }

        if (bitmap == null || bitmap.isRecycled() || 1 != item.getFileType() || !notDefaultStyle) {
            remoteViews.setImageViewResource(R.id.notification_new_file_img_icon, res);
        } else {
            try {
                bitmap = DisplayUtils.toRoundBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            remoteViews.setImageViewBitmap(R.id.notification_new_file_img_icon, bitmap);
        }
    }

    private void setTitle(ScanResult item, RemoteViews remoteViews) {
        String title = getTitle(item);
        String size = FileSizeFormatter.formatSize(item.getSize());
        remoteViews.setTextViewText(R.id.notification_new_file_title, title);
        remoteViews.setTextViewText(R.id.notification_new_file_size, size);
    }

    /**
     * Only styles 01 and 02 have an action button text to set.
     */
    private void setActionText(String style ,RemoteViews remoteViews) {
        if("01".equals(style)||"02".equals(style)){
            remoteViews.setTextViewText(R.id.tv_action_view, app.getString(R.string.newfile_notificationbar_actionbtn_text));
        }
    }


    /**
     * Style 05 always shows a fixed "touch to view" text and ignores the computed subtitle.
     */
    private void setSubtitle(CharSequence text, RemoteViews remoteViews) {
        if ("05".equals(style)) {
            remoteViews.setTextViewText(R.id.notification_new_file_subtitle, app.getString(R.string.touch_to_view));
        } else {
            remoteViews.setTextViewText(R.id.notification_new_file_subtitle, text);
        }
    }
    /**
     * Style 04 shows the current 24-hour time, for example 9:05 for five past nine.
     */
    private void setTime(String style,RemoteViews remoteViews) {
        if ("04".equals(style)) {
            Calendar calendar = Calendar.getInstance();
            remoteViews.setTextViewText(R.id.tv_time, String.format("%d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
    }
    private boolean isNotDefaultStyle(String style) {
        return !"01".equals(style);
    }


    /**
     * Formats the title template with a category label; the order of the string array (image,
     * video, music, app, type 4, archive) differs from the type numbers, so both must change
     * together.
     */
    private String getTitle(ScanResult item) {
        String title = app.getString(R.string.notification_new_file_title);
        String[] categories = app.getResources().getStringArray(R.array.new_file_type_labels);
        String category;
        switch (item.getFileType()) {
            case 1:
                category = categories[0];
                break;
            case 3:
                category = categories[1];
                break;
            case 2:
                category = categories[2];
                break;
            case 6:
                category = categories[3];
                break;
            case 4:
                category = categories[4];
                break;
            case 5:
                category = categories[5];
                break;
            default:
                category = app.getString(R.string.category_files);
                break;
        }
        return String.format(title, category);
    }

    private Intent createClickIntent(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }

    private Intent createLaunchIntent() {
        Bundle extras = new Bundle();
        extras.putString("action", "show_file_log");
        extras.putBoolean("showAd", true);
        extras.putBoolean("showSetting", true);
        extras.putString("input", notificationbar);

        Intent intent = new Intent(app, NewSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_extra_bundle", extras);
        return intent;
    }
    /**
     * The second argument is the subtitle code: 1 picture, 2 apk, 3 movie, 4 music, 5 low space, 6
     * app scan, 7 plain path. Example with limits 10/30: 5% gives code 5, 25% with a music file
     * gives code 4, and 50% gives the app branch.
     */
    private void fillSubtitle(final ScanResult item, final SubtitleCallback callback) {
        if (callback == null) {
            return;
        }

        if(item.getFileType() == 6){
            callback.onSubtitleReady(app.getString(R.string.notification_new_file_subtitle_apk),2);
            return;
        }

        int percent = getUsedPercent(item.getPath());
        long estimatedCount = -1;
        if (percent < firstPercent) {
            callback.onSubtitleReady(String.format(app.getString(R.string.notification_new_file_subtitle_first_percent), firstPercent),5);
        } else if (percent <= secondPercent) {
            estimatedCount = estimateCount(item);
            if (isScreenshotOrDcim(item)) {
                String categoryName = (estimatedCount != -1)
                        ? app.getString(R.string.category_picture)
                        : app.getString(R.string.category_files);
                callback.onSubtitleReady(buildFullSubtitle(estimatedCount, categoryName),1);
            } else if (item.getFileType() == 6) {
                callback.onSubtitleReady( app.getString(R.string.notification_new_file_subtitle_apk),2);
            } else if (item.getFileType() == 3) {
                String categoryName = (estimatedCount != -1)
                        ? app.getString(R.string.category_movie)
                        : app.getString(R.string.category_files);
                callback.onSubtitleReady(buildFullSubtitle(estimatedCount, categoryName),3);
            } else if (item.getFileType() == 2) {
                String categoryName = (estimatedCount != -1)
                        ? app.getString(R.string.category_music)
                        : app.getString(R.string.category_files);
                callback.onSubtitleReady(buildFullSubtitle(estimatedCount, categoryName),4);
            } else {
                callback.onSubtitleReady(getDisplayPath(item),7);
            }
        } else {
            // The item's source is treated as a package name; when no installed package matches,
            // the plain path is shown.
            PackageInfo packageInfo = getPackageInfo2(item.getSource());
            if (packageInfo != null) {
                loadInstalledAppSubtitle(item, packageInfo, callback);
            } else {
                callback.onSubtitleReady(getDisplayPath(item),7);
            }
        }
    }

    /**
     * Case-insensitive check on the source string; only image files qualify.
     */
    private boolean isScreenshotOrDcim(ScanResult item) {
        String packageName = item.getSource();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        packageName = packageName.toUpperCase();
        return item.getFileType() == 1
                && (packageName.contains("DCIM".toUpperCase())
                || packageName.contains("Screenshots".toUpperCase()));

    }

    /**
     * Splits the template at "%1$s" and wraps that placeholder in a colored font tag before
     * formatting, so only the count is highlighted when Html.fromHtml renders it. Any failure, or
     * a template without the placeholder, returns the template unformatted.
     */
    private CharSequence buildFullSubtitle(long count, String category) {
        String template = app.getString(R.string.notification_new_file_subtitle_will_full);
        try {
            int start = template.indexOf("%1$s");
            if (start != -1) {
                String head = template.substring(0, start);
                String end = template.substring(start + "%1$s".length());
                return Html.fromHtml(String.format(head +"<font color='#ef5028'>%1$s</font>"+ end, count, category));
            }
        } catch (Exception e) {
            return template;
        }
        return template;
    }

    /**
     * A blank app label falls back to the word "app" so the format still fills all three slots.
     */
    private String buildAppSubtitle(String appName, int fileCount, long sizeBytes) {
        String template = app.getString(R.string.notification_new_file_subtitle_link_app);
        String safeName = TextUtils.isEmpty(appName) ? "app" : appName;
        return String.format(template, safeName, fileCount, FileSizeFormatter.formatSize(sizeBytes));
    }

    private void loadInstalledAppSubtitle(final ScanResult item, PackageInfo packageInfo, final SubtitleCallback callback) {
        final String appName = AppUtils.getAppLabel(app.getPackageManager(), packageInfo.applicationInfo);

        AppFolderUri locator = new AppFolderUri();
        locator.setPath("appfolder://");

        FileFilter.FileOperationParams params = new FileFilter.FileOperationParams();
        List<FileEntry2> files = new ArrayList<>();
        try {
            AppFileProvider provider = new AppFileProvider();
            List<FileEntry2> candidates = provider.listFiles(locator, params, null);
            if (candidates != null) {
                for (FileEntry2 entry : candidates) {
                    // Each top-level entry from this provider is cast to AppCategory to read its
                    // package.
                    AppCategory category = (AppCategory) entry;
                    if (category.appInfo.packageName.equals(packageInfo.packageName)) {
                        files.addAll(provider.listFiles(category, params, null));
                    }
                }
            }
        } catch (FileSystemException e) {
            e.printStackTrace();
        }

        if (files.size() == 0) {
            callback.onSubtitleReady(getDisplayPath(item),7);
            return;
        }

        // The callback fires from runTask() after the scan; buildAndShow() moves it onto the main
        // handler. A missing total gives an empty subtitle.
        fileOperationTask = new FolderScanTask(files, FileSystemManager.getInstance(), true) {
            @Override
            protected boolean runTask() {
                boolean ret = super.runTask();
                if (callback != null && fileOperationTask != null) {
                    ScanNode total = fileOperationTask.getTotal();
                    String text = "";
                    if (total != null) {
                        text = buildAppSubtitle(appName, total.fileCount, total.size);
                    }
                    callback.onSubtitleReady(text,6);
                }
                return ret;
            }
        };
        fileOperationTask.setScanMode(FolderScanTask.FLAG_CATEGORIZE);
        fileOperationTask.execute();
    }

    /**
     * Replaces the first storage root contained in the path with "/sdcard". Example: root
     * "/storage/emulated/0" turns "/storage/emulated/0/DCIM/a.jpg" into "/sdcard/DCIM/a.jpg". If
     * no root matches, the raw path is returned.
     */
    private String getDisplayPath(ScanResult item) {
        String path = item.getPath();
        for (String root : PathUtils.getStorageRoots()) {
            if (path != null && path.contains(root)) {
                return "/sdcard" + path.replace(root, "");
            }
        }
        return path;
    }

    /**
     * Multiplies the second and third storage values (named free and blocks in getUsedPercent) and
     * divides by the file size, which gives the number of files of this size that would still fit.
     * Example: 1000 × 4096 / 2,048,000 = 2.
     */
    private long estimateCount(ScanResult item) {
        String internalRoot = StorageRoots.getPrimaryStoragePath();
        long[] values = FileSizeFormatter.getStorageBlocks(internalRoot);
        return (values[1] * values[2]) / (item.getSize());
    }

    /**
     * Any lookup failure, including a missing package, yields null.
     */
    private PackageInfo getPackageInfo2(String packageName) {
        PackageInfo info = null;
        try {
            info = app.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    //计算剩余空间占比（百分比）
    private int getUsedPercent(String path) {
        // The block size cancels out, so the result is free / total × 100, truncated. Example: 250
        // free of 1000 gives 25.
        long[] values = FileSizeFormatter.getStorageBlocks(path);
        float total = values[0];
        float free = values[1];
        float blocks = values[2];
        return (int) (free * blocks / (total * blocks) * 100.0F);
    }

    /**
     * Removing the old timer first keeps at most one hide callback queued.
     */
    private void resetHideTimer() {
        mainHandler.removeCallbacks(hideRunnable);
        mainHandler.postDelayed(hideRunnable, showIntervalMs);
    }

    private void cancelIconLoad() {
        Handler handler = CommonUtils.getMainHandler();
        if (iconLoader != null) {
            handler.removeCallbacks(iconLoader);
        }
    }

    /**
     * Passes the text and its branch code; it may be called off the main thread.
     */
    public interface SubtitleCallback {
        void onSubtitleReady(CharSequence subtitle,int subtitleIndex);
    }
}
