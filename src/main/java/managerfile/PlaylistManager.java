package managerfile;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio player's current playlist and the track playing; the header entry heads the list shown
 * in the playlist popup.
 */
public class PlaylistManager {
    private static final PlaylistManager instance = new PlaylistManager();
    private final List<PlaylistEntry> playlist = new ArrayList<>();
    private PlaylistEntry headerEntry;
    private PlaylistEntry currentEntry;

    public static PlaylistManager getInstance() {
        return instance;
    }

    public synchronized List<PlaylistEntry> getPlaylist() {
        return new ArrayList<>(playlist);
    }

    /** The player hands over its tracks and the one it plays. */
    public synchronized void setPlaylist(List<PlaylistEntry> entries, PlaylistEntry current) {
        playlist.clear();
        playlist.addAll(entries);
        currentEntry = current;
    }

    public PlaylistEntry getHeaderEntry() {
        if (headerEntry == null) {
            headerEntry = new PlaylistEntry(null, FileExplorerApplication.getInstance().getString(R.string.category_music));
        }
        return headerEntry;
    }

    public synchronized PlaylistEntry getCurrentEntry() {
        return currentEntry;
    }
}
