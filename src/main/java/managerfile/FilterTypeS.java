package managerfile;

/** System folders: kept out of the cleaner. */
public class FilterTypeS extends Filter {
    public FilterTypeS() {
        super("lost.dir", ".android_secure");
    }
}
