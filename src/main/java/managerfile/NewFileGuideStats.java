/*
 * Sends one "newfileguide" analytics event whose JSON carries the page as "event" and the action
 * as "action". Any failure is printed and swallowed, so callers never see it.
 */
package managerfile;

import com.dalnovan.filemanager.statistics.StatisticsManager;

import org.json.JSONObject;

public class NewFileGuideStats {

    public  static void reportGuideAction(String page, String action) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("event", page);
            obj.put("action", action);
            StatisticsManager.getInstance().logEvent("newfileguide", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
