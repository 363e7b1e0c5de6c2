package managerfile;

/** Podcasts and audio books: kept out of the cleaner. */
public class FilterTypeP extends Filter {
    public FilterTypeP() {
        super("podcasts", "audiobooks");
    }
}
