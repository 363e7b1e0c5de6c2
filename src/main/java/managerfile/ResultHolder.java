package managerfile;

import org.json.JSONObject;

/**
 * A remote config reply: {"enable": bool, "name": ..., "datas": {...}}; "datas" fills value.
 */
public class ResultHolder<T extends JsonModel> {
    public T value;
    public boolean enabled;
    public boolean success;

    public ResultHolder(T value) {
        this.value = value;
    }

    public void parse(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        enabled = json.optBoolean("enable", false);
        JSONObject datas = json.optJSONObject("datas");
        if (datas != null) {
            value.parseJson(datas);
        }
        success = true;
    }

    public void reset() {
        value = null;
        success = false;
    }

    @Override
    public String toString() {
        return "ResultHolder{enabled=" + enabled + ", success=" + success + ", value=" + value + "}";
    }
}
