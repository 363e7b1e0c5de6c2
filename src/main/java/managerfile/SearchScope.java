package managerfile;

/**
 * Bounds of an advanced search.
 */
public class SearchScope {

    /** A bound of -1 (or 0) is open. */
    public static class Range {
        public long min = -1;
        public long max = -1;
    }
}
