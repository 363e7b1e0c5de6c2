package managerfile;

/**
 * A file already sent to a backup target folder, with the time recorded for it.
 */
public class PathRecord {
    public String path;
    public long time;
}
