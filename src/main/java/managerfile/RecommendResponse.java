/*
 * Top-level recommendation payload. It lets JsonModel read its own fields first, then parses the
 * required "list" array into RecommendGroup objects in order. A failure anywhere, including inside
 * a group or an item, propagates out of parseJson.
 */
package managerfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendResponse extends JsonModel {

    public List<RecommendGroup> list;

    @Override
    public void parseJson(JSONObject json) {
        try {
            super.parseJson(json);
            JSONArray array = json.getJSONArray("list");
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                RecommendGroup group = new RecommendGroup();
                group.parseJson(array.getJSONObject(i));
                list.add(group);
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
