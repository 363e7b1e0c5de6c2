/*
 * Scene action for the new-file alert guide. canShow passes only when the guide is still wanted
 * and the notification bar is off, then copies the triggering file size from the extras into the
 * size condition. skipIfShown lets the rule enable a channel instead of deferring to the base
 * check. showScene chooses a notification, full-screen or dialog presentation by the action's
 * type, and FileNotifyStyles styles it before launch.
 */
package managerfile;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.dalnovan.filemanager.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.dalnovan.filemanager.pop.app.scene.show.notification.style.SceneNotificationStyle01;
import com.dalnovan.filemanager.util.Logger;

public class NewFileNotifyAction extends BaseSceneAction {


    public NewFileNotifyAction(int source, int actionId) {
        super(source, actionId);
    }

    @Override
    public boolean canShow() {
        boolean can = super.canShow();

        PlainJsonConfig config = (PlainJsonConfig) sceneConfig;

        if (can) {

            if (!NewFileNotifyManager.getInstance().shouldShowGuide()
                    ) {
                Logger.d("========Action 不需要显示新文件引导");
                return false;
            }

            if (AppSettings2.getInstance().isNewFileNotificationEnabled()) {
                Logger.d("========Action 新文件引导notification已打开");
                return false;
            }

            for (SceneCondition item : conditions) {
                if (item instanceof FileSizeCondition) {
                    // Only the first FileSizeCondition receives the size. A missing "size" extra
                    // is passed on as -1.
                    long size = extras.getLong("size", -1);
                    ((FileSizeCondition) item).size = size;
                    break;
                }
            }

        } else {
            return false;
        }

        return true;
    }

    @Override
    protected Rule createRule() {
        return new FileNotifyRule();
    }

    @Override
    protected boolean skipIfShown() {
        // If the rule asks to open a channel, that channel is enabled both in memory and in
        // settings, and false is returned. The notification flag is checked first, so a rule with
        // both flags set enables only the notification bar.
        if (rule.openNotification) {
            NewFileNotifyManager.getInstance().setNotifyBarEnabled(true);
            AppSettings2.getInstance().setNewFileNotificationEnabled(true);
            return false;
        }

        if (((FileNotifyRule) rule).openFloat) {
            // notifyReceivers is false, so only the manager's in-memory switch changes and
            // FloatingWindowManager is not told here.
            NewFileNotifyManager.getInstance().applyFloatingEnabled(true, false);
            AppSettings2.getInstance().setNewFileFloatEnabled(true);
            return false;
        }

        return super.skipIfShown();
    }

    @Override
    protected void showScene() {
        super.showScene();
        PlainJsonConfig config = (PlainJsonConfig) sceneConfig;
        if (isNotificationType()) {

            // Priority stays 0 when no PriorityItem is configured; otherwise the first one found
            // is used.
            int priority = 0;
            for (SceneItem item : sceneConfig.items) {
                if (item instanceof PriorityItem) {
                    priority = ((PriorityItem) item).priority;
                    break;
                }
            }

            SceneNotificationStyle01.InfoShowSceneNotificationStyle01 info =
                    new SceneNotificationStyle01.InfoShowSceneNotificationStyle01();
            // Each branch follows the same steps: copy the base info into a concrete style object,
            // fix its style number, let FileNotifyStyles fill in the look, then launch.
            info.copy(getNotificationInfo());
            info.notificationStyle = 1;
            info.isHeadUp = true;

            FileNotifyStyles.applyNotificationStyle(info, priority);
            SceneLauncher.showNotification(getContext(), info);

        } else if (isFullScreenType()) {
            SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 info = new SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02();
            info.copy(getFullScreenInfo());
            info.fullScreenStyle = 2;
            info.feature = "file_notify";
            FileNotifyStyles.applyFullScreenStyle(info, sceneConfig.fullScreenConfig);
            SceneLauncher.showFullScreen(getContext(), info);

        } else {
            // Any action that is neither notification nor full-screen type falls through to a
            // style-2 dialog.
            SceneDialogStyle02.InfoShowSceneDialogStyle02 dialogInfo =
                    new SceneDialogStyle02.InfoShowSceneDialogStyle02();
            dialogInfo.copy(getDialogInfo());
            dialogInfo.dialogStyle = 2;
            FileNotifyStyles.applyDialogStyle(dialogInfo);
            SceneLauncher.showDialog(getContext(), dialogInfo);
        }
    }


    @Override
    public void onDismiss() {
        super.onDismiss();

    }
}
