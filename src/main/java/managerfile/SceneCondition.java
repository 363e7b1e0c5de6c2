package managerfile;

/**
 * A condition an action must meet before its prompt is shown.
 */
public abstract class SceneCondition {
    public abstract boolean isMet();
}
