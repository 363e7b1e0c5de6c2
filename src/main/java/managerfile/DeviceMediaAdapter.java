package managerfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalnovan.filemanager.dlna.DlnaManager;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media files of one kind (from the media store); tapping one casts it to the device.
 */
abstract class DeviceMediaAdapter extends BaseRecyclerAdapter<FileEntry2> {
    private final DlnaDevice device;
    private final Uri uri;
    private final int iconRes;

    DeviceMediaAdapter(Context context, BaseRecyclerFragment.Callback callback, DlnaDevice device, Uri uri, int iconRes) {
        super(context, callback);
        this.device = device;
        this.uri = uri;
        this.iconRes = iconRes;
    }

    @Override
    protected List<FileEntry2> loadItems() {
        List<FileEntry2> list = new ArrayList<>();
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                FileEntry2 entry = new FileEntry2(c.getString(0));
                entry.setSize(c.getLong(1));
                list.add(entry);
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    protected void bind(ItemHolder holder, FileEntry2 item) {
        holder.icon.setImageResource(iconRes);
        holder.title.setText(item.getName());
        holder.subtitle.setText(PathUtils.formatSize(item.getSize()));
    }

    @Override
    protected void onItemClick(FileEntry2 item) {
        DlnaManager.getInstance().castFile(device, item, new CastCallback() {
            @Override
            public void onCastResult(DlnaDevice device, boolean success) {
                if (success) {
                    DlnaNotificationManager.getInstance().showCurrentDeviceNotification();
                } else {
                    Toast.makeText(context, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
