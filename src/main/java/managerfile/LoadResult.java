package managerfile;

/** How a page's listing ended; networkError marks a listing that needed the network and failed. */
public class LoadResult {
    public final boolean networkError;

    public LoadResult(boolean networkError) {
        this.networkError = networkError;
    }
}
