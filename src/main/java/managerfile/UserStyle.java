package managerfile;

import com.dalnovan.filemanager.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The look a scene takes for one group of users, read from the scene config.
 */
public class UserStyle extends JsonModel {

    /** Reads the style; a malformed one stays as far as it was read. */
    public void parse(JSONObject object) {
        try {
            parseJson(object);
        } catch (JSONException e) {
            Logger.e("scene", "bad user style: " + e.getMessage());
        }
    }
}
