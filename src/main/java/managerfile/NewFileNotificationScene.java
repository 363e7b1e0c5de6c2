/*
 * Notification scene for the new-file guide. It is available only while the manager still wants
 * the guide, and its show method only sends a stats event. A click sends another event, then
 * builds a style-2 dialog from this notification's scene ids. That dialog has a top image, an icon
 * and two switches labelled for the floating window and the notification bar.
 */
package managerfile;

import android.content.Context;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotification;
import com.dalnovan.filemanager.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.dalnovan.filemanager.util.Logger;

public class NewFileNotificationScene extends NotificationSceneProduct {

    public NewFileNotificationScene(Context context, InfoShowSceneNotification info) {
        super(context, info);
    }

    @Override
    public boolean isAvailable() {
        if (!super.isAvailable()) {
            return false;
        }

        if (!NewFileNotifyManager.getInstance().shouldShowGuide()) {
            Logger.d("========isShowGuide 不满足");
            return false;
        }

        return true;
    }

    @Override
    public void onClick() {
        NewFileGuideStats.reportGuideAction("guide_noti", "noti_click");
        SceneDialogStyle02.InfoShowSceneDialogStyle02 dialogInfo = new SceneDialogStyle02.InfoShowSceneDialogStyle02();
        dialogInfo.sceneType = notification.sceneType;
        dialogInfo.sceneActionType = notification.sceneActionType;
        dialogInfo.dialogStyle = 2;
        // The dialog info is freshly built here. Each empty text field falls back to a string
        // resource, and the drawable id is used only when no icon string is set.
        if (TextUtils.isEmpty(dialogInfo.btn)) {
            dialogInfo.btn = AppContexts.getString(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(dialogInfo.msg)) {
            dialogInfo.msg = AppContexts.getString(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(dialogInfo.title)) {
            dialogInfo.title = AppContexts.getString(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(dialogInfo.icon)) {
            dialogInfo.iconId = R.drawable.img_file_notify_dialog;
        }
        dialogInfo.topBg = R.drawable.file_notify_guide_dialog_top_bg;
        dialogInfo.switchTxt1 = AppContexts.getString(R.string.file_notify_guide_dialog_switch_button_float);
        dialogInfo.switchTxt2 = AppContexts.getString(R.string.file_notify_guide_dialog_switch_button_notification);

        // The scene's own context may be null, so the application instance is used to launch the
        // dialog instead.
        Context context = this.context;
        if (context == null) {
            context = FileExplorerApplication.getInstance();
        }
        SceneLauncher.showDialog(context, dialogInfo);
    }

    @Override
    public void show() {
        NewFileGuideStats.reportGuideAction("guide_noti", "show");
    }

}
