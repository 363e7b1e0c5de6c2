/*
 * Parses one recommendation group from JSON into its numeric id, the package names it targets and
 * its items, each item parsed by RecommendItem. A missing key or a wrong type makes parseJson
 * throw, and fields assigned before the failure keep their new values.
 */
package managerfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendGroup {

    public int id;
    public String[] packageNames;
    public List<RecommendItem> recommends;

    public void parseJson(JSONObject json) {
        try {
            id = json.getInt("id");
            // The "packageName" key holds an array of names, not a single name.
            JSONArray array = json.getJSONArray("packageName");
            packageNames = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                packageNames[i] = array.getString(i);
            }
            array = json.getJSONArray("recommends");
            recommends = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                RecommendItem item = new RecommendItem();
                item.parseJson(array.getJSONObject(i));
                recommends.add(item);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
