package managerfile;

import android.util.Pair;

import java.util.Calendar;

/**
 * Keeps scenes apart: they show only inside the schedule's day windows and not sooner than its
 * interval after the last one.
 */
public class SceneGuard {
    public boolean canShow() {
        SceneTimeConfig rule = SceneManager.getInstance().getSchedule().rule;
        long sinceLast = System.currentTimeMillis() - ScenePrefs.getSceneLastDate();
        if (sinceLast < rule.sceneTimeInterval * 60 * 1000L) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (Pair<Integer, Integer> window : rule.intervals) {
            if (minutes >= window.first && minutes < window.second) {
                return true;
            }
        }
        return false;
    }
}
