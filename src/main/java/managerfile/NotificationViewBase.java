/*
 * Base for notification content held in a RemoteViews. The constructor inflates the subclass's
 * layout id and then calls the subclass's bindData with the storage list. The helper methods build
 * immutable PendingIntents that start the explorer or settings screens with NEW_TASK and
 * CLEAR_TOP, all using request code 0. They stay distinct because their component, action or data
 * differ.
 */
package managerfile;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dalnovan.filemanager.pop.app.PopPreferenceActivity;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.navigation.NaviPanel;
import com.dalnovan.filemanager.ui.preference.TabletSettingsActivity;
import com.dalnovan.filemanager.util.PathUtils;

import java.io.File;
import java.util.List;

public abstract class NotificationViewBase {
	protected Context context;
	protected RemoteViews views;
	/**
	 * createViews must run before bindData so that views is non-null there. bindData runs inside
	 * this super constructor, before any subclass field initialisers have run.
	 */
	public NotificationViewBase(Context context,List<StorageInfo> infos){
		this.context = context;
		createViews();
		bindData(infos);
	}
	
	public void createViews(){
		views = new RemoteViews(context.getPackageName(),getLayoutId());
	}
	
	public abstract int getLayoutId();
	
	public abstract void bindData(List<StorageInfo> infos);
	
	/**
	 * The data URI is the storage path, so each storage row gets its own PendingIntent even though
	 * every one uses request code 0. The action tells the explorer whether the path is local USB
	 * storage or some other storage.
	 */
	public PendingIntent getFileIntent(Context context, String axis) {
        PendingIntent pEvent;
        Intent intent = new Intent();
        intent.setClass(context, FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.fromFile(new File(axis)));
        if(PathUtils.isLocalPath(axis) && PathUtils.isUsbStoragePath(axis)){
        	intent.setAction("select_notification_usb");
        }else{
        	intent.setAction("select_notification_sd");
        }
        // FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent but replaces its extras with
        // these. FLAG_IMMUTABLE stops the sender from filling in more fields.
        pEvent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pEvent;
    }
	
	public PendingIntent getLogIntent(Context context) {
		PendingIntent pEvent;
		Intent intent = new Intent();
		intent.setClass(context, FileExplorerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction("show_file_log");
		// The action is also copied into an "action" extra alongside the intent's own action.
		intent.putExtra("action", "show_file_log");
        intent.putExtra("showAd", true);
        intent.putExtra("input", "sd_notification");
        pEvent = PendingIntent.getActivity(context, 0, intent,
		        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pEvent;
	}
	
	public PendingIntent getHomeIntent(Context context) {
	    PendingIntent pEvent;
	    Intent intent = new Intent();
        intent.setClass(context, FileExplorerActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // ANALYSIS_ACTION is the only thing that separates this intent from the others aimed at
	    // FileExplorerActivity.
	    intent.setAction(SdCardNotificationManager.ANALYSIS_ACTION);
	    pEvent = PendingIntent.getActivity(context, 0, intent,
	            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    return pEvent;
	}
	
	/**
	 * The settings screen class is picked by phone or tablet layout. The "category_from" value is
	 * what SdCardNotificationManager.logClickFromIntent checks before it logs a click.
	 */
	public PendingIntent getSettingsIntent(Context context){
        PendingIntent pEvent;
        Intent intent = new Intent();
        if(NaviPanel.usesPhoneLayout(context)){
         intent.setClass(context, PopPreferenceActivity.class);
        }else{
            intent.setClass(context, TabletSettingsActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("category", "preference_display_settings_category");
	    intent.putExtra("category_from", "sd_notification");
        pEvent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pEvent;
	}
}
