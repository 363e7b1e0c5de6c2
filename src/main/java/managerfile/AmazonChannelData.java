/*
 * Holds the Amazon channel switches read from one JSON object, after the superclass has parsed its
 * own part, with a fallback for each key that is missing.
 */
package managerfile;

import org.json.JSONObject;

public class AmazonChannelData extends PremiumPlan {
    public int versionCode;
    public String controlRange;
    public boolean swipeEnabled;
    public boolean chargeSaverEnabled;

    private final String versionCodeKey = "version_code";
    private final String controlRangeKey = "control_range";
    private final String swipeEnableKey = "swipe_enable";
    private final String chargeSaverEnableKey = "charge_saver_enable";

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        // A missing or non-numeric version_code becomes 590. The other three keys fall back to
        // "all", false and false, the same values the default JSON in AmazonChannelConfig carries.
        versionCode = object.optInt(versionCodeKey, 590);
        controlRange = object.optString(controlRangeKey, "all");
        swipeEnabled = object.optBoolean(swipeEnableKey, false);
        chargeSaverEnabled = object.optBoolean(chargeSaverEnableKey, false);
    }

}
