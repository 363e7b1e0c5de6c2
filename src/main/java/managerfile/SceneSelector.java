/*
 * Remembers the best scene and action pair requested so far and pushes it to the SceneTimerAction
 * with action type 10000 in scene 3. A new pair beats the held one by a higher scene limit, or
 * failing that by a higher action priority; zeros mean nothing is held.
 */
package managerfile;

public class SceneSelector {

    private SceneTimerAction notifier;

    private int sceneType = 0;
    private int actionType = 0;

    public void select(int sceneType, int actionType) {
        if (sceneType == 0 || actionType == 0) {
            return;
        }
        if (this.sceneType == 0 || this.actionType == 0) {
            this.sceneType = sceneType;
            this.actionType = actionType;
            update();
        } else {
            // The held pair is replaced outright when its scene or action is no longer registered.
            SceneProvider oldScene = SceneManager.getInstance().getScene(this.sceneType);
            SceneAction oldAction = oldScene == null ? null : oldScene.findAction(this.actionType);
            if (oldScene == null || oldAction == null) {
                this.sceneType = sceneType;
                this.actionType = actionType;
                update();
                return;
            }
            SceneProvider newScene = SceneManager.getInstance().getScene(sceneType);
            SceneAction newAction = newScene == null ? null : newScene.findAction(actionType);
            // A new pair whose scene or action is unknown is ignored, and nothing is pushed.
            if (newScene == null || newAction == null) {
                return;
            }
            if (((SceneExecutor) oldScene).getSceneLimit() < ((SceneExecutor) newScene).getSceneLimit()) {
                this.sceneType = sceneType;
                this.actionType = actionType;
            } else {
                // Only priority counts here. Held limit 2 with priority 5 against new limit 1 with
                // priority 8 still switches.
                if (oldAction.getPriority() < newAction.getPriority()) {
                    this.sceneType = sceneType;
                    this.actionType = actionType;
                }
            }
            update();
        }
    }

    public void reset() {
        sceneType = 0;
        actionType = 0;
    }

    private void update() {
        if (notifier == null) {
            // The action is looked up once and cached, and a null result is looked up again on the
            // next update.
            notifier = (SceneTimerAction) SceneManager.getInstance().getScene(3).findAction(10000);
        }
        if (notifier != null) {
            notifier.setSceneType(sceneType);
            notifier.setActionType(actionType);
        }
    }
}
