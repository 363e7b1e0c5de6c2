package managerfile;

/**
 * One row of the unlock page: a feature lock with its texts (path = title, key = description,
 * label = button text, version = icon resource).
 */
public class FeatureInfo {
    private final String lockId;
    private String config;
    private boolean unlocked;
    private boolean locked;
    public String path;
    public String key;
    public String label;
    public int version;

    public FeatureInfo(String lockId) {
        this.lockId = lockId;
    }

    public String getLockId() {
        return lockId;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
