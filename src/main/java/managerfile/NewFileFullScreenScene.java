/*
 * Full-screen scene that invites the user to turn on new-file alerts. It is offered only when the
 * base checks pass and the manager still wants the guide. Every outcome sets up alerts. A null or
 * type-2 result follows the same path as a dismissal and applies default channel settings. Any
 * other result turns the floating window on at once.
 */
package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneFullScreen;

import java.util.HashSet;
import java.util.Set;

public class NewFileFullScreenScene extends BaseFullScreenScene {
    public NewFileFullScreenScene(Context context, InfoShowSceneFullScreen info) {
        super(context, info);
    }

    @Override
    public boolean canShow() {
        if (!super.canShow()) {
            return false;
        }

        if (!NewFileNotifyManager.getInstance().shouldShowGuide()) {
            return false;
        }

        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void handleResult(SceneCallback callback) {
        super.handleResult(callback);
        closeScene();
        // A null callback and type 2 take the default-settings path used by onDismiss. Any other
        // type enables the floating window directly, with no fourteen-day check.
        if (callback == null || callback.type == 2) {
            applyNotifySettings();
        } else {
            NewFileNotifyManager.getInstance().applyFloatingSetup();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        applyNotifySettings();
    }

    /**
     * Does nothing until isTwoWeeksPassed reports the span has elapsed. It then stores a floating
     * type set holding only "apk" and a notification-bar set holding only "img". Each type map is
     * reloaded right after its set is written, so memory matches storage before the channel is
     * switched on.
     */
    private void applyNotifySettings() {
        if (!NewFileNotifyManager.getInstance().isTwoWeeksPassed()) {
            return;
        }

        Set<String> set = new HashSet<>();
        set.add("apk");
        AppSettings2.getInstance().putStringSet("new_file_notify_setting", set);
        NewFileNotifyManager.getInstance().loadFloatTypes();
        NewFileNotifyManager.getInstance().enableFloatingWindow(true);

        set = new HashSet<>();
        set.add("img");
        AppSettings2.getInstance().putStringSet("new_file_notificationbar_setting", set);
        AppSettings2.getInstance().onNotificationBarSettingChanged();
        NewFileNotifyManager.getInstance().loadNotifyTypes();
        NewFileNotifyManager.getInstance().enableNotifyBar(true);
    }
}
