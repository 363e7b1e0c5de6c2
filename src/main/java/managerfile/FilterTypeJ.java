package managerfile;

/** Apps' own data (Android): kept out of the cleaner by the full chain only. */
public class FilterTypeJ extends Filter {
    public FilterTypeJ() {
        super("android");
    }
}
