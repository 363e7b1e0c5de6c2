/*
 * Dialog scene that asks the user to enable new-file alerts, offered only while the manager still
 * wants the guide. The callback passed to setListener carries the user's choices. Each checked
 * switch turns on its channel and sends a stats event.
 */
package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneDialog;
import com.dalnovan.filemanager.util.Logger;

public class NewFileGuideDialogScene extends BaseDialogScene {

    public NewFileGuideDialogScene(Context context, InfoShowSceneDialog info) {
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
    public void show() {
        super.show();
        NewFileGuideStats.reportGuideAction("guide_dialog", "show");
    }

    @Override
    public void setListener(SceneCallback callback) {
        super.setListener(callback);

        if (callback == null) {
            return;
        }
        if (callback.type == 2) {
            return;
        }
        // Any callback whose type is not 2 must be a DialogSceneResult, or this cast throws.
        DialogSceneResult result = (DialogSceneResult) callback;
        // The two switches are handled independently, so checking both enables the floating window
        // and the notification bar.
        if (result.floatChecked) {
            NewFileNotifyManager.getInstance().applyFloatingSetup();
            NewFileGuideStats.reportGuideAction("guide_dialog", "open");
        }

        if (result.notificationChecked) {
            NewFileNotifyManager.getInstance().enableNotifyBar(true);
            NewFileGuideStats.reportGuideAction("guide_dialog", "open_noti");
        }

    }
}
