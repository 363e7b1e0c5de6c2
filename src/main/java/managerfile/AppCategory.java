package managerfile;

import android.content.pm.ApplicationInfo;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

import java.util.List;

/**
 * An installed app as a directory of the "appfolder://" listing; its children are the app's
 * folders on shared storage. Named by package; the label comes from appInfo.
 */
public class AppCategory extends FileEntry2 {
    public final ApplicationInfo appInfo;
    public final List<AppFolderUri> folders;

    public AppCategory(ApplicationInfo appInfo, List<AppFolderUri> folders) {
        super(AppFileProvider.ROOT + appInfo.packageName);
        setName(appInfo.packageName);
        setType(FileSystemPath.DIRECTORY);
        this.appInfo = appInfo;
        this.folders = folders;
    }
}
