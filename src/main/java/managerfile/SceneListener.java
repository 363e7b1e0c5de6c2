/*
 * Callback that is told when a scene's action is shown or hidden.
 */
package managerfile;

public interface SceneListener {

    void onShow(int sceneType, int actionType);

    void onHide(int sceneType, int actionType);
}
