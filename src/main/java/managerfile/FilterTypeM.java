package managerfile;

/** Music and movies: kept out of the cleaner. */
public class FilterTypeM extends Filter {
    public FilterTypeM() {
        super("music", "movies");
    }
}
