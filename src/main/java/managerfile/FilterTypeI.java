package managerfile;

/** Photos: kept out of the cleaner. */
public class FilterTypeI extends Filter {
    public FilterTypeI() {
        super("dcim", "pictures");
    }
}
