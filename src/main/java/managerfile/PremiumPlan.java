package managerfile;

import org.json.JSONException;
import org.json.JSONObject;

/** A config model read by parse; subclasses add their fields. */
public class PremiumPlan extends JsonModel {
    @Override
    public void parseJson(JSONObject json) throws JSONException {
        parse(json);
    }

    public void parse(JSONObject object) {
    }
}
