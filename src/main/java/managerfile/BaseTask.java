package managerfile;

/**
 * A unit of queued work known by its type, its state and its title.
 */
public class BaseTask {

    protected final int type;
    protected int state;
    protected final String title;

    public BaseTask(int type, int state, String title) {
        this.type = type;
        this.state = state;
        this.title = title;
    }
}
