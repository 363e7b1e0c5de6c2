/*
 * An ActionSceneConfig whose parse only defers to the superclass.
 */
package managerfile;

import org.json.JSONObject;

public class PlainJsonConfig extends ActionSceneConfig {

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
    }
}
