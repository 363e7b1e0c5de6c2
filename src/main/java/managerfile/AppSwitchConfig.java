/*
 * A single shared feature-switch config that stores the flags and limits from a JSON reply in its
 * own fields and returns no model. It also passes the same JSON object to the scene schedule's
 * fileNotifyConfig. If anything throws while parsing, the error is handled and the schedule is
 * reset, but fields assigned before the throw keep their new values. applyPending runs after every
 * response and also when the default config is asked for.
 */
package managerfile;

import android.text.TextUtils;

import org.json.JSONObject;

public class AppSwitchConfig extends RemoteRequest {


    private final String keepAliveKey = "keep_alive_enable";
    private final String dayPreFillAdLimitKey = "day_pre_fill_ad_limit";
    private final String dlnaIntroCardLimitKey = "dlna_intro_card_show_limit";

    /**
     * No volatile is needed because getInstance reads and writes this only while holding the class
     * lock.
     */
    private static AppSwitchConfig instance = null;

    /**
     * These three keep their built-in defaults, or the last received value, until a reply carries
     * the key.
     */
    private boolean keepAliveEnabled = true;
    private int dayPreFillAdLimit = 5;
    private int dlnaIntroCardShowLimit = 3;
    public boolean showPrivacy = false;
    public int adUnlockSkipAdCount = 0;

    private AppSwitchConfig() {
        super(ApiConfig.FEATURE_CONFIG, true);
    }

    public static AppSwitchConfig getInstance() {
        synchronized (AppSwitchConfig.class) {
            if (instance == null) {
                instance = new AppSwitchConfig();
            }
            return instance;
        }
    }

    @Override
    protected PremiumPlan parseResponse(String jsonString, int channelType, boolean fromCache) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // The has() checks leave the old value when a key is absent. getBoolean or getInt
                // still throw on a value of the wrong type, which sends control to the catch.
                if (json.has(keepAliveKey)) {
                    keepAliveEnabled = json.getBoolean(keepAliveKey);
                }
                if(json.has(dayPreFillAdLimitKey)) {
                    dayPreFillAdLimit = json.getInt(dayPreFillAdLimitKey);
                }
                if(json.has(dlnaIntroCardLimitKey)) {
                    dlnaIntroCardShowLimit = json.getInt(dlnaIntroCardLimitKey);
                }

                // Unlike the three fields above, these two fall back to false and 0 on every
                // successful parse that lacks their keys.
                showPrivacy = json.optBoolean("show_privacy", false);
                adUnlockSkipAdCount = json.optInt("adunlock_skip_ad_count", 0);

                // Any exception thrown by the notify-config parse also lands in the catch below
                // and triggers the schedule reset.
                SceneManager.getInstance().getSchedule().fileNotifyConfig.parse(json);



            } catch (Exception e) {
                handleError(e);

                // This runs after handleError, and fields parsed before the failure are not rolled
                // back.
                SceneManager.getInstance().getSchedule().reset();
            }
        }
        // Reached for an empty reply and after a failed parse as well as after a successful one.
        applyPending(fromCache);
        return null;
    }

    @Override
    protected String getDefaultConfig() {
        // No default JSON is supplied; the pending step is run as if the value had come from the
        // cache.
        applyPending(true);
        return null;
    }

    public int getDlnaIntroCardShowLimit() {
        return dlnaIntroCardShowLimit;
    }

    private void applyPending(boolean fromCache) {
    }


}
