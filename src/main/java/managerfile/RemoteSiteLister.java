package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.pop.AppSettings;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/** The saved servers (AppSettings) of one scheme ("smb://"); "", "net://" or "remote://" gives all of them. */
public class RemoteSiteLister {

    public static List<FileEntry2> list(Context context, String scheme) {
        List<FileEntry2> all = new ArrayList<FileEntry2>();
        AppSettings.getInstance().loadHosts(all);
        if (scheme == null || scheme.isEmpty() || "net://".equals(scheme) || "remote://".equals(scheme)) {
            return all;
        }
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        for (FileEntry2 site : all) {
            if (site.getPath().startsWith(scheme)) {
                result.add(site);
            }
        }
        return result;
    }

    public static List<FileEntry2> load(Context context) {
        return list(context, "");
    }
}
