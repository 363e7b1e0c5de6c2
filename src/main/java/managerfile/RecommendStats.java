/*
 * Logs recommendation show and click events to StatisticsManager. Each event carries the package
 * the item was shown for, its target and its case type.
 */
package managerfile;

import org.json.JSONObject;

import com.dalnovan.filemanager.statistics.StatisticsManager;

public class RecommendStats {

    public static void recordShow(RecommendItem item) {
        record("apk_property_recommend_show", item);
    }

    public static void recordClick(RecommendItem item) {
        record("apk_property_recommend_click", item);
    }

    private static void record(String event, RecommendItem item) {
        // A null item logs nothing.
        if (item == null) {
            return;
        }
        // The target is the package for "app" items, the url for "page" items and an empty string
        // for any other type.
        String rePackage = "";
        if ("app".equals(item.type)) {
            rePackage = item.packageName;
        } else if ("page".equals(item.type)) {
            rePackage = item.url;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("package", item.sourceTag);
            obj.put("re_package", rePackage);
            obj.put("type", item.caseType);
            StatisticsManager.getInstance().logEvent(event, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
