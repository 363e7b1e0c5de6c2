package managerfile;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.ex.file.explorer.file.manager.fileexplorer.R;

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

    /** The overview ("pandect") and junk cards' titles; a card with no title of its own shows its key. */
    public String getTitle() {
        int title = "pandect".equals(name) ? R.string.disk_analysis : "junk".equals(kind) ? R.string.clean_category_download : 0;
        return title == 0 ? name : FileExplorerApplication.getInstance().getString(title);
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
