package managerfile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalnovan.filemanager.pop.app.analysis.AppAnalysis;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The sensitive permissions (those app_permissions_*.txt describes) that user apps request, with the apps. */
public class PermissionGroups {
    public static class PermissionGroup {
        public final String permission;
        public final AppAnalysis.PermissionInfo info;
        public final List<AnalysisItems.AnalysisItem> apps = new ArrayList<>();

        PermissionGroup(String permission, AppAnalysis.PermissionInfo info) {
            this.permission = permission;
            this.info = info;
        }
    }

    /** The groups of the user apps of appPath: "app://user/<package>" that app, any other path all of them. */
    public static List<PermissionGroup> load(Context context, String appPath) {
        JSONObject described = AppAnalysis.loadPermissionsJson();
        Map<String, PermissionGroup> groups = new LinkedHashMap<>();
        if (described == null) {
            return new ArrayList<>();
        }
        String only = PathUtils.isUserAppPath(appPath) ? PathUtils.getFileName(appPath) : null;
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || only != null && !only.equals(app.packageName)) {
                continue;
            }
            PackageInfo info;
            try {
                info = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (info.requestedPermissions == null) {
                continue;
            }
            for (String permission : info.requestedPermissions) {
                if (!described.has(permission)) {
                    continue;
                }
                PermissionGroup group = groups.get(permission);
                if (group == null) {
                    group = new PermissionGroup(permission, AppAnalysis.parsePermissionInfo(described, permission));
                    groups.put(permission, group);
                }
                AnalysisItems.AnalysisItem item = new AnalysisItems.AnalysisItem();
                item.file = new FileEntry2("app://user/" + app.packageName);
                item.file.setName(String.valueOf(app.loadLabel(pm)));
                item.file.setType(FileSystemPath.FILE);
                group.apps.add(item);
            }
        }
        return new ArrayList<>(groups.values());
    }
}
