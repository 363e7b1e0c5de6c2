package com.dalnovan.filemanager.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalnovan.filemanager.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page-level usage events: which page is shown and what is clicked on it. Pages are named from
 * their paths without any user data (see getPageName).
 */
public class StatisticsReporter {

    private static volatile String pageName = "unknown";

    public static void setPageName(String name) {
        pageName = TextUtils.isEmpty(name) ? "unknown" : name;
    }

    /**
     * "home" for the home page, "local" for local folders, otherwise the scheme of the path
     * ("smb", "pic", ...), or "unknown".
     */
    public static String getPageName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "unknown";
        }
        if (PathUtils.isHomePath(path)) {
            return "home";
        }
        if (PathUtils.isLocalPath(path)) {
            return "local";
        }
        String scheme = PathUtils.getScheme(path);
        return TextUtils.isEmpty(scheme) ? "unknown" : scheme;
    }

    /**
     * The page name of the source path, or of the page shown now when there is none.
     */
    public static String getSourceName(String source) {
        return TextUtils.isEmpty(source) ? pageName : getPageName(source);
    }

    public static void onPageShown(Activity activity) {
        StatisticsManager.getInstance().logEvent("page_show",
                activity == null ? pageName : activity.getClass().getSimpleName() + "/" + pageName);
    }

    /**
     * Encryption confirmed on the page shown now.
     */
    public static void report(Context context) {
        StatisticsManager.getInstance().logEvent("encrypt_lb", pageName + "_encrypt");
    }

    public static void report(String source, String result) {
        StatisticsManager.getInstance().logEvent(source + "_login", result);
    }

    /**
     * A finished download: where it went ("local", "pcs"), the mime type and the task result code.
     */
    public static void report(String target, String mimeType, int resultCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("target", target);
            params.put("mime", mimeType == null ? "" : mimeType);
            params.put("result", resultCode);
        } catch (JSONException e) {
            return;
        }
        StatisticsManager.getInstance().logEvent("download", params);
    }

    public static void reportAnalysisClick(Activity activity) {
        click("analysis");
    }

    public static void reportCardClick(Context context) {
        click("log_card");
    }

    public static void reportHomeSearchClick(Activity activity) {
        click("search");
    }

    public static void reportItemClick(Context context, int itemType) {
        click("log_item_" + itemType);
    }

    public static void reportStorageClick(Activity activity, String path) {
        click("storage_" + getPageName(path));
    }

    public static void reportLogScrolled(Context context) {
        StatisticsManager.getInstance().logEvent("log_scroll", pageName);
    }

    public static void reportLogDuration(Context context, long seconds) {
        StatisticsManager.getInstance().logEvent("log_duration", String.valueOf(seconds));
    }

    private static void click(String target) {
        StatisticsManager.getInstance().logClick(pageName, target);
    }
}
