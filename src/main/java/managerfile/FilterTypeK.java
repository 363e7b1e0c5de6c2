package managerfile;

/** Files received over Bluetooth: kept out of the cleaner. */
public class FilterTypeK extends Filter {
    public FilterTypeK() {
        super("bluetooth");
    }
}
