/*
 * Parses file-notify settings: the superclass part, then the file-guard fields from the same
 * object. It also builds notification-bar settings from a nested object when one is present.
 */
package managerfile;

import org.json.JSONObject;

import lombok.SneakyThrows;

public class FileNotifyConfig extends PremiumPlan {
    public FileGuardConfig config = new FileGuardConfig();
    public NotificationBarSettings notifySetting;
    @SneakyThrows
    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        // clear() sets config to null, so it is recreated here before a parse that follows a
        // clear.
        if (config == null) {
            config = new FileGuardConfig();
        }
        config.parse(object);
        // notifySetting is replaced only when the key is present. Otherwise the previous settings
        // object, or null, remains.
        if(object.has("notify_file_setting_open")){
            notifySetting = new NotificationBarSettings();
            JSONObject notificationBarObject = object.getJSONObject("notify_file_setting_open");
            // load also writes the parsed flags into app settings right away, so parsing has a
            // side effect beyond this object.
            notifySetting.load(notificationBarObject);
        }
    }

    @Override
    public void clear() {
        super.clear();
        config = null;
    }
}
