package managerfile;

/** Ringtones and other tones: kept out of the cleaner. */
public class FilterTypeT extends Filter {
    public FilterTypeT() {
        super("ringtones", "notifications", "alarms");
    }
}
