package com.dalnovan.filemanager.util;

import android.content.Context;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.util.FileSizeFormatter;

/**
 * Small view helpers shared by the main screen's bars.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Shows the storage holding path as "free/total" with the disk icon. An unreadable path shows
     * nothing in sizeView.
     */
    public static void bindStorageInfo(Context context, TextView sizeView, ImageView iconView, String path) {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.icon_app_disk);
        }
        if (sizeView == null) {
            return;
        }
        try {
            StatFs stat = new StatFs(path);
            long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
            long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            sizeView.setText(FileSizeFormatter.formatSize(free) + "/" + FileSizeFormatter.formatSize(total));
        } catch (RuntimeException e) {
            sizeView.setText("");
        }
    }
}
