/*
 * Holds one recommended app or page parsed from JSON. Its title, summary and button text are each
 * keyed by language code, and the getters pick the device language's text or fall back to English.
 * trackingKey and sourceTag are not read from JSON; RecommendLoader fills them while filtering.
 */
package managerfile;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.dalnovan.filemanager.pop.utils.DeviceUtils;

public class RecommendItem {

    public int id;
    public String type;
    public String caseType;
    public String packageName;
    public String icon;
    public String url;
    public String image;
    public Map<String, String> titles;
    public Map<String, String> summaries;
    public Map<String, String> buttons;

    /**
     * Set by the loader to "<group id>_<item id>"; it also names the stored counter the loader
     * checks.
     */
    public String trackingKey;
    public String sourceTag;

    public void parseJson(JSONObject json) {
        try {
            id = json.getInt("id");
            type = json.getString("type");
            caseType = json.getString("case_type");
            packageName = json.getString("packageName");
            icon = json.getString("icon");
            url = json.getString("url");
            // This is the only optional field: optString gives an empty string when "image" is
            // absent, while the other getters here throw.
            image = json.optString("image");
            JSONObject subJson = json.getJSONObject("title");
            titles = new HashMap<>();
            fillMap(titles, subJson);
            subJson = json.getJSONObject("summary");
            summaries = new HashMap<>();
            fillMap(summaries, subJson);
            subJson = json.getJSONObject("button");
            buttons = new HashMap<>();
            fillMap(buttons, subJson);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Copies every key of obj, each a language code, into map with its value read as a string.
     */
    private void fillMap(Map<String, String> map, JSONObject obj) {
        try {
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String lang = iterator.next();
                map.put(lang, obj.getString(lang));
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public String getTitle() {
        return localize(titles);
    }

    public String getSummary() {
        return localize(summaries);
    }

    public String getButton() {
        return localize(buttons);
    }

    /**
     * Looks up the lowercased value of DeviceUtils.getLanguage(), then "en" if that is empty or
     * missing. For {"en":"Open","fr":"Ouvrir"}, "FR" gives "Ouvrir" and "de" gives "Open". Returns
     * null if neither exists or the map was never parsed.
     */
    private String localize(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        String value = null;
        String country = DeviceUtils.getLanguage();
        if (!TextUtils.isEmpty(country)) {
            value = map.get(country.toLowerCase());
        }
        if (TextUtils.isEmpty(value)) {
            value = map.get("en");
        }
        return value;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type is never produced; it only lets call sites write
        // "throw" so the compiler accepts the branch.
        throw (T) thrown;
    }
}
