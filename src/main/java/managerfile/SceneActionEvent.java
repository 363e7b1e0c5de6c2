package managerfile;

/**
 * A scene answer (type 4) for an action taken on the lock lockId.
 */
public class SceneActionEvent extends SceneCallback {
    public final String lockId;

    public SceneActionEvent(int type, String lockId) {
        super(type);
        this.lockId = lockId;
    }
}
