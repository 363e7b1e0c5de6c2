package managerfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A node of the cleaner's result tree: a category, a group or a file (or an app's memory). */
public class CleanItem {
    private final int id;
    private final int level;
    private final List<CleanItem> children = new CopyOnWriteArrayList<>();
    private String name;
    private String displayName;
    private String path;
    private String policy;
    private int type;
    private int priority;
    private int status;
    private long size;
    private long modifiedTime;
    private long firstModifyTime;
    private boolean checked = true;
    private boolean appFile;

    public CleanItem(int id) {
        this(id, 0, null);
    }

    /** The item joins its parent's children. */
    public CleanItem(int id, int level, CleanItem parent) {
        this.id = id;
        this.level = level;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public List<CleanItem> getChildren() {
        return children;
    }

    public int getLevel() {
        return level;
    }

    /** Its own size, or for a parent the sum of its children. */
    public long getSize() {
        if (children.isEmpty()) {
            return size;
        }
        long sum = 0L;
        for (CleanItem child : children) {
            sum += child.getSize();
        }
        return sum;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setFirstModifyTime(long firstModifyTime) {
        this.firstModifyTime = firstModifyTime;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setAppFile(boolean appFile) {
        this.appFile = appFile;
    }
}
