/*
 * Filter for the download category. Every found file becomes an unchecked, unselected item with
 * priority 5, and APK files get the app label read from the archive as their display name.
 * getDownloadDir gives the normalized download folder from app settings.
 */
package managerfile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.cleaner.scandisk.ScanDirectory;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.List;

public class DownloadFilter extends CleanFilter {
    private final String category = "Download";
    private PackageManager packageManager;
    private final int priority = 5;

    public DownloadFilter(CleanConfig config, List<String> pathList) {
        super(config, pathList, R.string.clean_category_download);
        packageManager = FileExplorerApplication.getAppContext().getPackageManager();
    }

    @Override
    protected boolean accept(ScanDirectory scanItem) {
        // Directories with type 2 are skipped; all others, and every entry in them, are accepted.
        return scanItem.type != 2;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public String getName() {
        return "Download";
    }

    @Override
    protected boolean acceptEntry(ScanDirectory.FileEntry fileEntry) {
        return true;
    }

    @Override
    protected void fillItem(CleanItem item, ScanDirectory.FileEntry fileEntry) {
        String appName = null;
        item.setStatus(1);
        item.setChecked(false);
        // The selection manager is cleared for this path too, so its state matches the unchecked
        // item.
        selectionManager.setSelected(fileEntry.path, fileEntry.size, false);
        // The suffix test is case-sensitive, so a name ending in ".APK" is not matched.
        if (fileEntry.name.endsWith(".apk")) {
            PackageInfo info = AppUtils.getArchiveInfo(packageManager, fileEntry.path);
            if (info != null) {
                // Pointing both source dirs at the archive lets loadLabel read the label from the
                // uninstalled APK's resources; when the archive cannot be parsed the display name
                // is left unchanged.
                info.applicationInfo.sourceDir = fileEntry.path;
                info.applicationInfo.publicSourceDir = fileEntry.path;
                appName = info.applicationInfo.loadLabel(packageManager).toString();
            }
            if (appName != null) {
                item.setDisplayName(appName);
            }
        }
    }

    public static String getDownloadDir() {
        return PathUtils.normalizePath(AppSettings.getInstance().getDownloadDirectory());
    }
}
