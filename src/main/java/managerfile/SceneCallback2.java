package managerfile;

/**
 * The outcome of one scene action or chain: true when a prompt was shown.
 */
public interface SceneCallback2 {
    void onResult(boolean result);
}
