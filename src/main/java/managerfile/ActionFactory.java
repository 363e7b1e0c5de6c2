/*
 * Builds an ActionConfig for a named action, taking its trigger count and enabled flag from the
 * loaded ActionRules when AppSettings has them and from built-in defaults otherwise.
 * resetActionsForVersion resets a fixed list of action configs once per version string stored in
 * AppSettings2.
 */
package managerfile;

import android.text.TextUtils;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;

public class ActionFactory {

    public static ActionConfig createAction(String action) {
        ActionConfig actionConfig = new ActionConfig(action);

        // A null or empty action returns the config without setting a trigger count or an enabled
        // flag.
        if (TextUtils.isEmpty(action)) {
            return actionConfig;
        }
        int dot;
        boolean adOn;
        AppSettings settings = AppSettings.getInstance();
        if (settings != null && settings.rules != null) {
            ActionRules rules = settings.rules;
            // Only "delete_file" reads its count from the rules, and every other action gets 1.
            // The action is enabled only when both the global and the scene switch are on.
            dot = "delete_file".equals(action) ? rules.deleteFileCount : 1;
            adOn = rules.enabled && rules.sceneEnabled;
        } else {

            // Without loaded rules, "delete_file" falls back to 2 and every action stays enabled.
            dot = "delete_file".equals(action) ? 2 : 1;
            adOn = true;
        }
        actionConfig.setTriggerCount(dot);
        actionConfig.setEnabled(adOn);

        return actionConfig;
    }

    // Resets every known scene once the stored version differs from the given one.
    public static void resetActionsForVersion(String currentVersion) {
        String versionName = AppSettings2.getInstance().getString("rate_dialog_scene_version", "");
        if (!versionName.equals(currentVersion)) {
            String[] actions = {"delete_file", "compress", "encrypt", "sender", "exit_compress",
                    "exit_download", "exit_logger", "exit_music", "exit_music_window", "exit_mynetwork",
                    "exit_netdisk"};
            for (String action : actions) {
                ActionConfig actionConfig = new ActionConfig(action);
                actionConfig.reset();
            }
            // The version is stored after the loop, so a second call with the same string finds it
            // equal and resets nothing.
            AppSettings2.getInstance().putString("rate_dialog_scene_version", currentVersion);
        }
    }
}
