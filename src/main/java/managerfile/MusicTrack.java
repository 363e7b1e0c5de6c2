package managerfile;

import android.media.MediaMetadataRetriever;

/** A music file whose tags (title, artist, album, duration in ms) MusicTagLoader reads in the background. */
public class MusicTrack {
    public final String path;
    public String title, artist, album;
    public long duration;

    public MusicTrack(String path) {
        this.path = path;
    }

    public void load() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = ms == null ? 0 : Long.parseLong(ms);
        } finally {
            retriever.release();
        }
    }
}
