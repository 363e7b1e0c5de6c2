package managerfile;

/**
 * One item of an action's scene config.
 */
public class SceneItem {
}
