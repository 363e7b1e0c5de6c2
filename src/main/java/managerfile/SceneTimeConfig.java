package managerfile;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * When scenes may show: within one of the day windows (minutes since midnight), at least
 * sceneTimeInterval minutes apart, at most timesPerDay a day (-1 for no cap).
 */
public class SceneTimeConfig {
    public int sceneTimeInterval;
    public int timesPerDay = -1;
    public List<Pair<Integer, Integer>> intervals = new ArrayList<>();

    /** "07:30" gives 450. */
    public int timeToMinutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
