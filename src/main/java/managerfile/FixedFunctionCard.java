/*
 * A FunctionCard that parses the same fields but always reports itself disabled.
 */
package managerfile;

import org.json.JSONObject;

public class FixedFunctionCard extends FunctionCard {

    public FixedFunctionCard(String source, JSONObject json) {
        super(source, json);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
