package managerfile;

/**
 * Config item giving the priority of the prompt an action posts.
 */
public class PriorityItem extends SceneItem {
    public int priority;

    public PriorityItem(int priority) {
        this.priority = priority;
    }
}
