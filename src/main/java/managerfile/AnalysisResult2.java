package managerfile;

/**
 * One card of the storage analysis page. kind is the card family ("file", "app", "junk", ...),
 * name the card key ("largefile", "cache", ...). Item types: 0 file, 1 junk, 2 app.
 */
public class AnalysisResult2 {
    protected final String kind;
    protected final String name;
    protected String path;
    protected int itemType;
    protected int status;
    protected String versionName;
    protected String appPackage;
    protected String primaryText;
    protected String secondaryText;
    protected int primaryType;
    protected int secondaryType;
    protected boolean visibleInTree;
    protected boolean selectedGroup;
    protected boolean checked;

    public AnalysisResult2(String kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    /** The card key unless a subclass has a display title. */
    public String getTitle() {
        return name;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
