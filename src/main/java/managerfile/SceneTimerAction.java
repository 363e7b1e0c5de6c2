package managerfile;

/**
 * The action of the timer scene (3): shows the scene/action pair SceneSelector holds, then clears
 * the selection.
 */
public class SceneTimerAction extends SceneAction {
    private int targetScene;
    private int targetAction;

    public SceneTimerAction() {
        super(3, 10000, 0);
    }

    /** The selector's scene; the action itself stays in scene 3. */
    @Override
    public void setSceneType(int sceneType) {
        targetScene = sceneType;
    }

    public void setActionType(int actionType) {
        targetAction = actionType;
    }

    @Override
    public void start(boolean inApp) {
        final SceneCallback2 callback = getCallback();
        if (targetScene == 0 || targetAction == 0) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        SceneManager.getInstance().resetSelection();
        SceneManager.getInstance().showScene(targetScene, targetAction, callback);
    }
}
