package managerfile;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.unlock.LockStateHelper;
import com.dalnovan.filemanager.pop.app.unlock.UnlockManager;

/**
 * Scene action offering the theme lock: shows its unlock dialog while the lock is still closed.
 */
public class ThemeSceneAction extends SceneAction {

    public ThemeSceneAction(int sceneType, int doType, int priority) {
        super(sceneType, doType, priority);
    }

    @Override
    public boolean canShow() {
        return LockStateHelper.isTrialLockById("lock_theme", true);
    }

    @Override
    protected boolean show(boolean inApp) {
        UnlockManager.UnlockRequest<Object> request = new UnlockManager.UnlockRequest<>();
        request.setContext(FileExplorerApplication.getInstance()).setMode(4).setLockId("lock_theme")
                .setFrom("scene").setSceneType(sceneType).setSceneActionType(getActionType());
        UnlockManager.getInstance().request(request);
        return true;
    }
}
