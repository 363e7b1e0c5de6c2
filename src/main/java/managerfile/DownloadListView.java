package managerfile;

/**
 * Marks a page that lists downloads; a download without a usable name is shared under the
 * download label.
 */
public interface DownloadListView {
}
