package managerfile;

/**
 * Finds the action of a given type in a scene.
 */
public interface SceneProvider {
    SceneAction findAction(int actionType);
}
