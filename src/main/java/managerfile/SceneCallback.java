package managerfile;

/**
 * The answer a shown scene gets from its dialog or page: type 2 closed without choosing, 3 the
 * main button, 4 another action.
 */
public class SceneCallback {
    public final int type;

    public SceneCallback(int type) {
        this.type = type;
    }
}
