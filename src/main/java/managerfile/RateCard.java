/*
 * Card with no content fields of its own; parse ignores the JSON and marks the card parsed.
 */
package managerfile;

import org.json.JSONObject;

public class RateCard extends CmsCard {
    public RateCard(String source, JSONObject json) {
        super(source, json);
    }

    @Override
    protected void parse(JSONObject json) {
        setParsed(true);
    }
}
