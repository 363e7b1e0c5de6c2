package managerfile;

/**
 * Rule of the new-file guide action: openFloat turns the floating window on instead of prompting.
 */
public class FileNotifyRule extends BaseSceneAction.Rule {
    public boolean openFloat;
}
