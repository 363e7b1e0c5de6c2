package managerfile;

import com.dalnovan.filemanager.pop.AppSettings2;

/**
 * The rate-prompt scene of one user action: after how many times it triggers, whether it is on,
 * and the count so far (kept in AppSettings2).
 */
public class ActionConfig {
    private final String action;
    private int triggerCount;
    private boolean enabled;

    public ActionConfig(String action) {
        this.action = action;
    }

    public void setTriggerCount(int count) {
        this.triggerCount = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Clears the count so far. */
    public void reset() {
        AppSettings2.getInstance().putInt("action_count_" + action, 0);
    }
}
