package managerfile;

import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.util.PathUtils;

/**
 * Tracks where features are entered from, as category/action pairs. Realtime events are logged as
 * such; nothing is sent anywhere.
 */
public class AnalyticsTracker {

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    private AnalyticsTracker() {
    }

    public void trackEvent(String category, String action, boolean realtime) {
        String event = category == null || category.length() == 0 ? action : category + "_" + action;
        if (realtime) {
            StatisticsManager.getInstance().logRealtimeEvent(event, action);
        } else {
            StatisticsManager.getInstance().logEvent(event, action);
        }
    }

    /**
     * The category is the scheme of the path ("gdrive", "ftp", ...), never the path itself.
     */
    public void trackPathEvent(String path, String action, boolean realtime) {
        trackEvent(PathUtils.getScheme(path), action, realtime);
    }
}
