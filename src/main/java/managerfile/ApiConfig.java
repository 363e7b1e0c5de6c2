package managerfile;

import com.dalnovan.filemanager.pop.AppSettings2;

/**
 * Names of the remote config APIs and where they are fetched from. The server address is the
 * setting "api_server" (default: this machine).
 */
public class ApiConfig {
    public static final String KEY_SERVER = "api_server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    public static final String FEATURE_CONFIG = "feature_config";
    public static final String AMAZON_CHANNEL_CONFIG = "amazon_channel_config";
    public static final String NEW_FILE_NOTIFY = "new_file_notify";
    public static final String APK_PROPERTY_RECOMMEND = "apk_property_recommend";
    public static final String RECOMMEND = "recommend";
    public static final String PREMIUM_PLAN = "premium_plan";
    public static final String PREMIUM_INAPP = "premium_inapp";
    public static final String THIRD_APP_ICON = "third_app_icon";
    public static final String CMS_CARDS = "cms_cards";

    public static String getUrl(String api) {
        return AppSettings2.getInstance().getString(KEY_SERVER, DEFAULT_SERVER) + "/" + api;
    }
}
