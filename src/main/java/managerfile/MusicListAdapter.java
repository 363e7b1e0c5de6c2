package managerfile;

import android.content.Context;
import android.provider.MediaStore;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/** The phone's music, cast to a DLNA device on tap. */
public class MusicListAdapter extends DeviceMediaAdapter {
    public MusicListAdapter(Context context, BaseRecyclerFragment.Callback callback, DlnaDevice device) {
        super(context, callback, device, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, R.drawable.format_music);
    }
}
