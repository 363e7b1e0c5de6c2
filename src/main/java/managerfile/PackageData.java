package managerfile;

import java.util.ArrayList;
import java.util.List;

/** An installed app the app pages analyse: its package name and its cache folders on shared storage. */
public class PackageData {
    private final String packageName;

    public PackageData(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Android/data/&lt;package&gt;/cache under each storage root. */
    public List<CacheItem> getCacheItems() {
        List<CacheItem> items = new ArrayList<>();
        for (String root : LocalPathUtils.getRoots()) {
            items.add(new CacheItem(root + "Android/data/" + packageName + "/cache"));
        }
        return items;
    }
}
