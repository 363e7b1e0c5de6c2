package managerfile;

/** One track of the audio player's playlist: its file path and, when known, its title. */
public class PlaylistEntry {
    private final String path;
    private final String title;

    public PlaylistEntry(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
