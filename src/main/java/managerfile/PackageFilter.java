package managerfile;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/** Packages the memory scan leaves out: this app and system apps. */
public class PackageFilter {
    private static final PackageFilter instance = new PackageFilter();

    public static PackageFilter getInstance() {
        return instance;
    }

    public boolean isIgnored(String pkgName) {
        if (pkgName.equals(FileExplorerApplication.getAppContext().getPackageName())) {
            return true;
        }
        try {
            ApplicationInfo info = FileExplorerApplication.getAppContext().getPackageManager().getApplicationInfo(pkgName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
