/*
 * Holds the active scene timing rule and the file-notify config. configure fills the rule with
 * interval 10, timesPerDay -1 and one window from 07:00 to 24:00, expressed in minutes.
 */
package managerfile;

import android.util.Pair;

public class SceneSchedule {

    public SceneTimeConfig rule = new SceneTimeConfig();
    public FileNotifyConfig fileNotifyConfig = new FileNotifyConfig();

    public SceneSchedule() {
        configure();
    }

    public void configure() {
        rule.sceneTimeInterval = 10;
        rule.timesPerDay = -1;
        Pair<Integer,Integer> duration = new Pair<>(rule.timeToMinutes("07:00"),
                rule.timeToMinutes("24:00"));
        rule.intervals.add(duration);
    }

    /** Back to the built-in window and an empty file-notify config. */
    public void reset() {
        // A fresh rule is made first, so configure adds its window to the new rule's list rather
        // than to the old one's.
        rule = new SceneTimeConfig();
        configure();
        fileNotifyConfig = new FileNotifyConfig();
    }
}
