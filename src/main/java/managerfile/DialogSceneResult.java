package managerfile;

/**
 * The answer of a guide dialog with two switches: which channels the user turned on.
 */
public class DialogSceneResult extends SceneCallback {
    public final boolean floatChecked;
    public final boolean notificationChecked;

    public DialogSceneResult(int type, boolean floatChecked, boolean notificationChecked) {
        super(type);
        this.floatChecked = floatChecked;
        this.notificationChecked = notificationChecked;
    }
}
