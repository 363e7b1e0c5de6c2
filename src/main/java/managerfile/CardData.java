package managerfile;

/**
 * A lockable feature card from the plugin registry. A card that is enabled and locked is offered
 * for unlocking; unlocking clears the lock. A card may depend on another lock, named by id.
 */
public class CardData {
    private final String lockId;
    private final String dependLockId;
    private final String config;
    private final boolean enabled;
    private volatile boolean locked;

    public CardData(String lockId, String dependLockId, String config, boolean enabled, boolean locked) {
        this.lockId = lockId;
        this.dependLockId = dependLockId;
        this.config = config;
        this.enabled = enabled;
        this.locked = locked;
    }

    public String getLockId() {
        return lockId;
    }

    /** Id of the lock this one depends on, or null. */
    public String getDependLockId() {
        return dependLockId;
    }

    /** The card's raw configuration (JSON text), or null. */
    public String getConfig() {
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isUnlocked() {
        return !locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
