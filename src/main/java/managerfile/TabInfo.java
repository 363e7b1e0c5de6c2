package managerfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One window (tab) of the main screen: a fixed id, the path it shows and the address bar segment
 * names last shown for that path. The first home window has the id "#home_page#" and can never be
 * closed.
 */
public class TabInfo {
    private static int nextId = 0;

    private final String id;
    private String path;
    private List<String> pathNames = new ArrayList<>();

    public TabInfo(String id, String path) {
        this.id = id;
        this.path = path;
    }

    /**
     * A window with a new id, "tab_" followed by a counter, so no id repeats in one process.
     */
    public TabInfo(String path) {
        this("tab_" + (nextId++), path);
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * A new path drops the segment names of the old one until the address bar sets them again.
     */
    public void setPath(String path) {
        if (!TextUtils.equals(this.path, path)) {
            pathNames = new ArrayList<>();
        }
        this.path = path;
    }

    public void setPathNames(List<String> names) {
        pathNames = new ArrayList<>(names);
    }

    public List<String> getPathNames() {
        return pathNames;
    }

    /**
     * The path as the user reads it: the home page label, the segment names joined with "/", or
     * the raw path when the address bar has not named it yet.
     */
    public String getPath(Context context) {
        if (PathUtils.isHomePath(path)) {
            return context.getString(R.string.location_home_page);
        }
        if (pathNames.isEmpty()) {
            return path;
        }
        return TextUtils.join("/", pathNames);
    }

    /**
     * The home page label, the last segment name, or the last part of the path.
     */
    public String getTitle(Context context) {
        if (PathUtils.isHomePath(path)) {
            return context.getString(R.string.location_home_page);
        }
        if (!pathNames.isEmpty()) {
            return pathNames.get(pathNames.size() - 1);
        }
        String name = PathUtils.getFileName(path);
        return TextUtils.isEmpty(name) ? path : name;
    }

    public Drawable getIcon(Context context) {
        int res;
        if (PathUtils.isHomePath(path)) {
            res = R.drawable.logo_estrongs;
        } else if (PathUtils.isLocalPath(path)) {
            res = R.drawable.format_folder;
        } else {
            res = R.drawable.toolbar_open;
        }
        return context.getResources().getDrawable(res);
    }
}
