/*
 * Fills the storage notification layout. It sets click targets and labels for the analysis, log
 * and settings areas, a row and progress bar for the first storage, and either a second row or,
 * when there is only one storage, a large bar for the first. updateLogCount is called after
 * construction to set the recent-file badge.
 */
package managerfile;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.List;

public class SdCardNotificationView extends NotificationViewBase{

	/**
	 * The super constructor inflates the layout and runs bindData before this constructor returns.
	 */
	public SdCardNotificationView(Context context, List<StorageInfo> infos) {
		super(context, infos);
	}

	@Override
	public int getLayoutId() {
        return R.layout.sdcard_notification_black;
	}

	@Override
	public void bindData(List<StorageInfo> infos) {
        // The buttons and their labels are bound before the empty-list check, so they work even
        // without storage data.
        views.setOnClickPendingIntent(R.id.sdcard_notification_analysis_rl, getHomeIntent(context));
        views.setOnClickPendingIntent(R.id.sdcard_notification_logger_rl, getLogIntent(context));
        views.setOnClickPendingIntent(R.id.sdcard_notification_setting_iv_rl, getSettingsIntent(context));
        views.setTextViewText(R.id.sdcard_notification_analysis_tv, getString(R.string.analysis_flag));
        views.setTextViewText(R.id.sdcard_notification_logger_tv, getString(R.string.log_recent_file));


		if (infos == null || infos.isEmpty()) {
			return;
		}
		
		StorageInfo info1 = infos.get(0);
		views.setTextViewText(R.id.sdcard_notification_sdcard1_name_tv,info1.name);
		views.setTextViewText(R.id.sdcard_notification_sdcard1_size_tv,info1.usedText + "/" + info1.totalText);
		// The bar's maximum is totalMb and its progress is usedMb, both from addStorageInfo.
		views.setProgressBar(R.id.sdcard_notification_sdcard1_progress, (int) info1.totalMb, (int) info1.usedMb, false);
		views.setOnClickPendingIntent(R.id.sdcard_notification_sdcard1_rl, getFileIntent(context, info1.path));


        try{

            // A failure to load this icon is caught and printed so the storage rows below are
            // still bound.
            views.setImageViewBitmap(R.id.sdcard_notification_setting_iv, BitmapUtil.getBitmap(R.drawable.toolbar_more));
        }catch (Exception e){
            e.printStackTrace();

        }

        // One storage: the second row and its bar are hidden and the large bar shows the first
        // storage's values. Two or more: the second row is filled and the large bar is hidden;
        // entries after the second are ignored.
        if(infos.size() == 1){
			views.setViewVisibility(R.id.sdcard_notification_sdcard2_rl, View.GONE);
			views.setViewVisibility(R.id.sdcard_notification_sdcard2_progress, View.GONE);
			views.setViewVisibility(R.id.sdcard_notification_sdcard1_large_progress,View.VISIBLE);
			views.setProgressBar(R.id.sdcard_notification_sdcard1_large_progress, (int)info1.totalMb,(int) info1.usedMb, false);
		}else{
			StorageInfo info2 = infos.get(1);
			views.setTextViewText(R.id.sdcard_notification_sdcard2_name_tv,info2.name);
			views.setTextViewText(R.id.sdcard_notification_sdcard2_size_tv,info2.usedText + "/" + info2.totalText);
			views.setProgressBar(R.id.sdcard_notification_sdcard2_progress, (int)info2.totalMb, (int)info2.usedMb, false);
			views.setViewVisibility(R.id.sdcard_notification_sdcard2_rl, View.VISIBLE);
			views.setViewVisibility(R.id.sdcard_notification_sdcard1_large_progress,View.GONE);
			views.setOnClickPendingIntent(R.id.sdcard_notification_sdcard2_rl, getFileIntent(context, info2.path));
		}
	}
	
	/**
	 * A count of 0 hides the badge; 42 shows "42"; anything above 999, such as 1200, shows "999+".
	 */
	public void updateLogCount(int count){
		if (count == 0) {
			views.setViewVisibility(R.id.sdcard_notification_logger_count_tv, View.GONE);
		} else {
			views.setViewVisibility(R.id.sdcard_notification_logger_count_tv, View.VISIBLE);
			String unreadCount = null;
			
			if(count > 999){
				unreadCount = "999+";
			}else{
				unreadCount = String.valueOf(count);
			}
			views.setTextViewText(R.id.sdcard_notification_logger_count_tv, unreadCount);	
		}
	}
	
	/**
	 * context is set by the base constructor, so this works during bindData.
	 */
	private String getString(int resId){
		Resources res = context.getResources();
		return res.getString(resId);
	}

}
