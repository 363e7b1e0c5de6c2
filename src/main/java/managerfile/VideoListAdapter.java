package managerfile;

import android.content.Context;
import android.provider.MediaStore;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/** The phone's videos, cast to a DLNA device on tap. */
public class VideoListAdapter extends DeviceMediaAdapter {
    public VideoListAdapter(Context context, BaseRecyclerFragment.Callback callback, DlnaDevice device) {
        super(context, callback, device, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, R.drawable.format_video);
    }
}
