package managerfile;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.util.Logger;

/**
 * Reads which file types should produce new-file notifications from a nested "notificationbar"
 * object. It stores them in app settings as a set of short type codes plus an enabled flag. If
 * file notifications are disabled, or a stored set exists but is empty, only the enabled flag is
 * cleared and the set is left as it was. Otherwise the set is rebuilt from the parsed flags.
 */
public class NotificationBarSettings {
    private boolean videoOpen = false;
    private boolean musicOpen = false;
    private boolean documentOpen = false;
    private boolean zipOpen = false;
    private boolean oneMbOpen = false;

    private boolean reservedFlag1 = false;
    private boolean reservedFlag2 = false;
    private boolean reservedFlag3 = false;
    private boolean reservedFlag4 = false;
    private boolean reservedFlag5 = false;

    private String notificationBarKey = "notificationbar";
    private String videoKey = "videoOpen";
    private String musicKey = "musicOpen";
    private String documentKey = "documentOpen";
    private String zipKey = "zipOpen";
    private String oneMbKey = "1MFileOpen";

    public NotificationBarSettings() {

    }

    public void load(JSONObject object) {
        // A null object leaves every flag and setting untouched.
        if (object == null) return;
        // The whole object is logged, tagged with the 1MB key string.
        Logger.e(oneMbKey, object.toString());
        try {
            // Without the nested object, nothing is parsed and the settings are not touched.
            if (object.has(notificationBarKey)) {
                JSONObject notificationBarObject = object.getJSONObject(notificationBarKey);
                // Each missing key reads as false, which removes that type from the rebuilt set.
                videoOpen = notificationBarObject.optBoolean(videoKey, false);
                musicOpen = notificationBarObject.optBoolean(musicKey, false);
                documentOpen = notificationBarObject.optBoolean(documentKey, false);
                zipOpen = notificationBarObject.optBoolean(zipKey, false);
                oneMbOpen = notificationBarObject.optBoolean(oneMbKey, false);
                applyNotificationBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyNotificationBar() {
        AppSettings2 appSettings = AppSettings2.getInstance();
        // When file notifications are disabled, only the enabled flag is cleared, in the last
        // branch.
        boolean fileNotificationSettingBefore = AppSettings2.getInstance().isFileNotifyDisabled();
        Set<String> strings = appSettings.getStringSet("new_file_notificationbar_setting");
        if(!fileNotificationSettingBefore){
            // A null set, meaning none was ever saved, is not treated as empty and goes on to the
            // rebuild. Only a stored empty set turns notifications off.
            if (strings != null && strings.size() == 0) {
                AppSettings2.getInstance().setNewFileNotificationEnabled(false);
                return;
            } else {
                // The set is built fresh rather than from the stored one, so any stored codes not
                // handled here are dropped. img and apk are kept in every case. 1MB is seeded here
                // but removed below when oneMbOpen is false. For example, with only videoOpen true
                // the result is {img, apk, vid}.
                Set<String> newStrings = new HashSet<>();
                newStrings.add("img");
                newStrings.add("apk");
                newStrings.add("1MB");

                if (videoOpen) {
                    if (!newStrings.contains("vid")) {
                        newStrings.add("vid");
                    }
                } else {
                    newStrings.remove("vid");
                }

                if (musicOpen) {
                    if (!newStrings.contains("mus")) {
                        newStrings.add("mus");
                    }
                } else {
                    newStrings.remove("mus");
                }

                if (documentOpen) {
                    if (!newStrings.contains("doc")) {
                        newStrings.add("doc");
                    }
                } else {
                    newStrings.remove("doc");
                }

                if (zipOpen) {
                    if (!newStrings.contains("zip")) {
                        newStrings.add("zip");
                    }
                } else {
                    newStrings.remove("zip");
                }

                if (oneMbOpen) {
                    if (!newStrings.contains("1MB")) {
                        newStrings.add("1MB");
                    }
                } else {
                    newStrings.remove("1MB");
                }
                // The set is saved before notifications are marked enabled.
                appSettings.putStringSet("new_file_notificationbar_setting", newStrings);
                AppSettings2.getInstance().setNewFileNotificationEnabled(true);
            }
        } else{
            AppSettings2.getInstance().setNewFileNotificationEnabled(false);
        }
    }

}
