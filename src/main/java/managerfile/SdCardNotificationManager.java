/*
 * Singleton that shows and refreshes an ongoing notification of storage usage. refresh hands off
 * to loadStorageInfoAsync. On a background thread that measures primary storage plus at most one
 * more local, non-USB root, and it queries a recent-file count. The UI thread then builds an
 * SdCardNotificationView and posts it under layoutId. A refreshing flag drops requests that
 * overlap one already running, and lastPercent/lastCount skip reposting when nothing changed.
 * dismiss cancels the notification and clears that state.
 */
package managerfile;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.notification.ProgressNotification;
import com.dalnovan.filemanager.ui.topclassify.ClassifyTimeUtils;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.impl.usb.UsbFileSystem;
import com.manager.fs.util.FileSizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdCardNotificationManager {
	
	/**
	 * A usage above 0 and at most this value is shown as this number rather than formatted.
	 */
	private final float threshold = 0.01f;
	
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile SdCardNotificationManager instance;
	
	/**
	 * Set under the lock in loadStorageInfoAsync and cleared later on the worker or UI thread.
	 * Requests that arrive while it is true are dropped.
	 */
	private boolean refreshing = false;
	/**
	 * A value of 0 in lastPercent or lastCount means nothing has been posted yet, which forces the
	 * next refresh to post.
	 */
	private int lastPercent = 0;
	private int lastCount = 0;
	
	private Context context;
	
	private NotificationManagerCompat notificationManager;
	private ProgressNotification notification;
	
	public static String ANALYSIS_ACTION = "com.manager.sdcard.notification.analysis";
	public static String MAIN_ACTION = "com.manager.sdcard.notification.main";

	/**
	 * Written on the worker thread and read on the UI thread when the view's badge is built.
	 */
	private int unreadCount = 0;
	
	/**
	 * Also serves as the notification id for both notify and cancel.
	 */
	private final int layoutId = R.layout.sdcard_notification_ics;
	/**
	 * Holds one entry, so the index computed in showStorageNotification is always 0.
	 */
	private final int[] iconIds = { R.drawable.image_nt_sd_0 };
	
	private SdCardNotificationManager(){
		attachContext(FileExplorerApplication.getInstance());
	}
	
	public static SdCardNotificationManager getInstance() {
		if (instance == null) {
			synchronized (SdCardNotificationManager.class) {
				if (instance == null) {
					instance = new SdCardNotificationManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The NotificationManagerCompat is created once, and only when a non-null context is given.
	 * Later calls only replace the context.
	 */
	private void attachContext(Context context){
		this.context = context;
		if(this.context != null && notificationManager == null){
			notificationManager = NotificationManagerCompat.from(this.context);
		}
	}

	private void cancelNotification(){
		if(notificationManager != null){
			notificationManager.cancel(layoutId);
		}
	}
	

	/**
	 * The builder is created lazily and reused across refreshes until dismiss drops it. The small
	 * icon and content view are set on every call, and the "show" event is logged only when a
	 * notification is actually posted.
	 */
	private void showNotification(int resourceId,RemoteViews views){
		if (notification == null){
            notification = new ProgressNotification(context,false,true);
            notification.setPriority(Notification.PRIORITY_HIGH);
            notification.setOnlyAlertOnce(true);
            notification.setSoundEnabled(false);
            notification.setSmallIcon(R.drawable.image_nt_sd_0);
		}
		notification.setSmallIcon(resourceId);
        notification.setContentView(views);
        Notification noti = notification.build();
        if(notificationManager != null){
        	notificationManager.notify(layoutId, noti);
            StatisticsManager.getInstance().logEvent("", "show");
        }
	}

	public void refresh(){
		loadStorageInfoAsync();
	}
	
	/**
	 * Zeroing lastPercent and lastCount makes the next refresh post even if usage has not changed.
	 * Nulling the builder forces it to be rebuilt.
	 */
	public void dismiss(){
		cancelNotification();
		notification = null;
		
		lastPercent = 0;
		lastCount = 0;
		unreadCount = 0;
	}
	
	private void addStorageInfo(List<StorageInfo> infos, String path,boolean selected){
		StorageInfo info = new StorageInfo();
		info.selected = selected;
		info.path = path;
		info.name = AppConfig2.getStorageName(path);
		if (TextUtils.isEmpty(info.name)
				&& PathUtils.isUsbPath(path)
				&& UsbFileSystem.getDevice(path) != null) {
			info.name = UsbFileSystem.getDevice(path).getDisplayName();
		}
		
		// block count, free block count and block size of the volume
		long[] infoVolumes = FileSizeFormatter.getStorageBlocks(path);
		// Example: 1000 blocks, 250 free, block size 4096 gives 3,072,000 bytes used and 4,096,000
		// in total.
		long used = (infoVolumes[0] - infoVolumes[1])*infoVolumes[2];
		long total = infoVolumes[0] * infoVolumes[2];
		
		info.usedBytes = used;
		info.totalBytes = total;

		info.usedText = FileSizeFormatter.formatSize(used);
		info.totalText = FileSizeFormatter.formatSize(total);
		
		
		// Each value is divided by 1024 once: 3,072,000 becomes 3000 and 4,096,000 becomes 4000,
		// so percent is 3000/4000 × 100 = 75. A negative total keeps the raw values.
		info.usedMb = total >= 0 ?  (int)(used/1024) : (int)used;
		info.totalMb = total >= 0 ? (int)(total/1024) : (int) total;
		float percent = 0f;
		// With nothing used the percentage is 0 and no division happens. Otherwise the ratio is
		// taken on the scaled values.
		if(info.usedMb<=0){
			percent = 0;
		}else{
			percent = (1.0f*info.usedMb/info.totalMb)*100;
		}
		float per = percent;
		// Clamped to 0..100 before rounding into info.percent, which drives the change check and
		// the icon index.
		if(per < 0){
			per = 0;
		}else if(per > 100){
			per = 100;
		}
		info.percent = Math.round(per);
		
		DecimalFormat df = new DecimalFormat("#.##%");
		StringBuffer sb = new StringBuffer();
		// Appending the float threshold writes "0.01". Above 10 the rounded whole number is
		// written, so 75 gives "75".
		if(per > 0 && per <= threshold){
			sb.append(threshold);
		}else {
			if(per > 10){
				sb.append(Math.round(per));
			}else{
				sb.append(df.format(per));
			}
			
		}

		info.percentText = sb.toString();
		infos.add(info);
	}
	
	/**
	 * Primary storage is always added first and marked selected, so the list is never empty;
	 * loadStorageInfoAsync relies on that when it calls get(0). At most one more root is added:
	 * the first one that is local, not USB and not already listed.
	 */
	private List<StorageInfo> collectStorageInfos(){
		List<StorageInfo> infos = new ArrayList<>();
		
		List<String> paths = new ArrayList<>();

		String inner = StorageRoots.getPrimaryStoragePath();
		paths.add(inner);
		
		addStorageInfo(infos, inner,true);

		List<String> axis = PathUtils.getStorageRoots();
		for (String string : axis) {
			if(paths.size()<2 && PathUtils.isLocalPath(string)
					&& !paths.contains(string)
					&& !PathUtils.isUsbStoragePath(string)){
				paths.add(string);
				addStorageInfo(infos, string,false);
			}
		}
		return infos;
	}
	
	/**
	 * synchronized makes the check-and-set of refreshing atomic. The storage reads and the file
	 * query run on BackgroundExecutor.
	 */
	private synchronized void loadStorageInfoAsync(){
		if(refreshing){
			return;
		}
		refreshing =true;
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				final List<StorageInfo> infos = collectStorageInfos();
				StorageInfo firstInfo = infos.get(0);
				// Posts when nothing has been posted yet, when primary usage moved by at least one
				// point, or when the number of storages changed. Example: last 75 with 2 storages,
				// now 75 with 2 storages, is skipped; 76 is posted. Because 0 also means "not
				// posted", a primary storage at 0% reposts every time.
				if(lastPercent == 0 || Math.abs(firstInfo.percent-lastPercent) >= 1 || lastCount == 0 || lastCount != infos.size()){
					lastPercent = firstInfo.percent;
					int countUnread = 0;

					// number of files found for search type 20165 since the start time
					long startTime = ClassifyTimeUtils.getStartTime(1);
					HashMap<Integer, Long> paramsMap = new HashMap<Integer, Long>();
    				paramsMap.put(20165, startTime);
					Map<Integer,Integer> map = FileSearcher.getInstance().query(paramsMap, AppSettings.getInstance().getFileSearchOption());
    				// If the result map has no entry for the key, the count stays 0 and the badge
    				// is hidden.
    				if (map.get(20165) !=null) {
    					countUnread = map.get(20165);
                    }

					unreadCount = countUnread;
					// Copied into a final local so the UI runnable uses this run's value.
					final int percent = lastPercent;
					lastCount = infos.size();
					CommonUtils.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showStorageNotification(infos, percent);
							// The flag is cleared only after posting, so refreshes requested in
							// the meantime are dropped rather than queued.
							refreshing = false;
						}
					});

				}else{
					refreshing =false;
				}

			}
		});
		
	}
	
	/**
	 * Re-attaching the application context creates the NotificationManagerCompat if it was not
	 * created when the singleton was built.
	 */
	private void showStorageNotification(List<StorageInfo> infos, int percent){
		if (infos == null || infos.isEmpty()) {
			return;
		}
		
		attachContext(FileExplorerApplication.getInstance());
		
		SdCardNotificationView view = new SdCardNotificationView(context, infos);
		view.updateLogCount(unreadCount);
		if(percent < 0){
			percent = 0;
		}else if(percent > 100){
			percent = 100;
		}
		// Scales the clamped percent across iconIds. With a single icon, percent × 0 / 100 is
		// always index 0.
		showNotification(iconIds[percent * (iconIds.length - 1) / 100],view.views);
	}
	
	public void refreshIfEnabled(){
		if(this.isEnabled()){
			this.refresh();
		}
	}
	
	public void onAppStart(){
		refresh();

		StatisticsManager.getInstance().logEvent("", "");
	}

	/**
	 * Only removes the notification. It reappears on the next refresh call.
	 */
	public void onSettingChanged(){
		dismiss();

		StatisticsManager.getInstance().logEvent("", "set");
	}
	
	public void onAppExit(){
		refresh();
		
		StatisticsManager.getInstance().logEvent("", "");
	}
	
	public void cancel(){
		dismiss();
	}
	
	public boolean isEnabled(){
		return ResidentToolbarPrefs.isEnabled();
	}
	
	/**
	 * Only the settings intent built in NotificationViewBase sets "category_from", so only clicks
	 * that open settings from the notification are logged here.
	 */
	public static void logClickFromIntent(Intent intent){
		if(intent != null){
			String categoryFrom = intent.getStringExtra("category_from");
			if(!TextUtils.isEmpty(categoryFrom) && categoryFrom.equals("sd_notification")){
				StatisticsManager.getInstance().logEvent("", "click");
			}
		}
	}
}
