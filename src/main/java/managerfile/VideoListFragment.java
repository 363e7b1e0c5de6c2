/*
 * Device list fragment for video: it builds a VideoListAdapter on the fragment's own device and
 * shows a no-video image when the list is empty.
 */
package managerfile;

import android.app.Activity;

import com.ex.file.explorer.file.manager.fileexplorer.R;

public class VideoListFragment extends BaseDeviceListFragment {

    @Override
    public BaseRecyclerAdapter createAdapter(Activity activity, DlnaDevice device, BaseRecyclerFragment.Callback callback) {
        return new VideoListAdapter(getActivity(), callback, this.device);
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.none_video;
    }
}
