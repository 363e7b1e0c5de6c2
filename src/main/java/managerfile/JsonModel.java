package managerfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the models filled from a server JSON config. Subclasses read their own fields in
 * parseJson after calling super; the base has none.
 */
public abstract class JsonModel {

    public void parseJson(JSONObject json) throws JSONException {
    }

    /** Drops what parseJson read. */
    public void clear() {
    }
}
