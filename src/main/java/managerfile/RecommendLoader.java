/*
 * Fetches the recommendation config through RemoteRequest and indexes its items by target package.
 * parseResponse keeps the parsed response and rebuilds the package-to-items map, tagging each item
 * with its group and package. getRecommends later re-filters one package's list, so items that
 * have since become ineligible drop out.
 */
package managerfile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.utils.AppUtils;

public class RecommendLoader extends RemoteRequest {

    /**
     * Latest parsed response, or null after a failed or list-less parse; getConfig returns it.
     */
    private RecommendResponse response;
    /**
     * Maps a package name to the items of every group that lists it, in group order.
     */
    private Map<String, List<RecommendItem>> packageRecommends = new HashMap<>();

    public RecommendLoader() {
        super(ApiConfig.APK_PROPERTY_RECOMMEND, true);
    }

    @Override
    protected JsonModel parseResponse(String raw, int code, boolean fromCache) {
        ResultHolder<RecommendResponse> holder = new ResultHolder<>(new RecommendResponse());
        try {
            holder.parse(raw);
        } catch (Exception e) {
            handleError(e);
            // A parse failure goes to handleError and the holder is reset instead of the exception
            // propagating.
            holder.reset();
        }
        response = holder.value;
        // With no list, the previous package map is left untouched and the config becomes null.
        if (response == null || response.list == null) {
            response = null;
            return response;
        }
        packageRecommends.clear();
        for (RecommendGroup group: response.list) {
            if (group.recommends == null || group.packageNames == null) {
                continue;
            }
            for (String pkg: group.packageNames) {
                List<RecommendItem> recommends = packageRecommends.get(pkg);
                // Every listed package gets an entry, even when filtering leaves nothing for it.
                if (recommends == null) {
                    recommends = new ArrayList<>();
                    packageRecommends.put(pkg, recommends);
                }
                // The group id becomes part of each item's trackingKey, so group 12 and item 7
                // give "12_7".
                List<RecommendItem> filtered = filterRecommends(group.recommends, "" + group.id, pkg);
                if (filtered != null) {
                    recommends.addAll(filtered);
                }
            }
        }
        return response;
    }

    @Override
    protected JsonModel getConfig() {
        return response;
    }

    public List<RecommendItem> getRecommends(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Filtering again at read time rechecks installs and the counter. The null group keeps the
        // key set at load; the tag is set again, since groups aiming at several packages share items.
        return filterRecommends(packageRecommends.get(packageName), null, packageName);
    }

    // Skips items without a package, items already shown 4 times and apps that are installed.
    private List<RecommendItem> filterRecommends(List<RecommendItem> recommends, String groupId, String tagPackageName) {
        // A null list, as for a package that was never indexed, gives null rather than an empty
        // list.
        if (recommends == null) {
            return null;
        }
        List<RecommendItem> filtered = new ArrayList<>();
        for (RecommendItem item: recommends) {
            if (!TextUtils.isEmpty(groupId)) {
                item.trackingKey = groupId + "_" + item.id;
            }
            if (!TextUtils.isEmpty(tagPackageName)) {
                item.sourceTag = tagPackageName;
            }
            if (TextUtils.isEmpty(item.packageName)) {
                continue;
            }
            // The counter key is "apk_property_recommend_" plus trackingKey, so item "12_7" is
            // dropped once that stored value reaches 4.
            if (AppSettings2.getInstance().getInt("apk_property_recommend_" + item.trackingKey, 0) >= 4) {
                continue;
            }
            // Any type other than "app" or "page" is dropped, and only apps are checked against
            // installed packages.
            if ("app".equals(item.type)) {
                if (AppUtils.isAppInstalled(item.packageName)) {
                    continue;
                }
                filtered.add(item);
            } else if ("page".equals(item.type)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

}
