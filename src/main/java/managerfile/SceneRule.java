package managerfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scene's config per user group: the style for new users and the style for the others, each read
 * from its own key when present.
 */
public class SceneRule {
    public UserStyle newUserStyle;
    public UserStyle oldUserStyle;

    public void setUserStyles(UserStyle newUser, UserStyle oldUser) {
        this.newUserStyle = newUser;
        this.oldUserStyle = oldUser;
    }

    public void parseConfig(JSONObject json) throws JSONException {
        if (newUserStyle != null && json.has("new_user")) {
            newUserStyle.parseJson(json.getJSONObject("new_user"));
        }
        if (oldUserStyle != null && json.has("old_user")) {
            oldUserStyle.parseJson(json.getJSONObject("old_user"));
        }
    }
}
