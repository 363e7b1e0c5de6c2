package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowScene;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneDialog;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * An action shown from its config: its conditions must all hold; outside the app it posts a
 * notification, inside it shows a dialog, or a full-screen page when the rule asks for one.
 */
public class BaseSceneAction extends SceneAction {

    /** What the action does instead of, or how it shows, its prompt. */
    public static class Rule {
        public boolean openNotification;
        public boolean fullScreen;
    }

    protected ActionSceneConfig sceneConfig = new PlainJsonConfig();
    protected final List<SceneCondition> conditions = new ArrayList<>();
    protected Rule rule = createRule();
    private boolean inApp;

    public BaseSceneAction(int source, int actionId) {
        super(source, actionId, 0);
    }

    @Override
    public boolean canShow() {
        for (SceneCondition condition : conditions) {
            if (!condition.isMet()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean show(boolean inApp) {
        this.inApp = inApp;
        if (skipIfShown()) {
            return false;
        }
        showScene();
        return true;
    }

    protected Rule createRule() {
        return new Rule();
    }

    /** True when the prompt is not to be shown this time. */
    protected boolean skipIfShown() {
        return false;
    }

    protected void showScene() {
    }

    public void onDismiss() {
    }

    protected boolean isNotificationType() {
        return !inApp;
    }

    protected boolean isFullScreenType() {
        return rule.fullScreen;
    }

    protected Context getContext() {
        return AppContexts.getContext(inApp);
    }

    private <T extends InfoShowScene> T fill(T info) {
        info.sceneType = sceneType;
        info.sceneActionType = getDoType();
        return info;
    }

    protected InfoShowSceneNotification getNotificationInfo() {
        return fill(new InfoShowSceneNotification());
    }

    protected InfoShowSceneFullScreen getFullScreenInfo() {
        return fill(new InfoShowSceneFullScreen());
    }

    protected InfoShowSceneDialog getDialogInfo() {
        return fill(new InfoShowSceneDialog());
    }
}
