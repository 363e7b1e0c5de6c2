package managerfile;

/** Documents: kept out of the cleaner. */
public class FilterTypeU extends Filter {
    public FilterTypeU() {
        super("documents");
    }
}
