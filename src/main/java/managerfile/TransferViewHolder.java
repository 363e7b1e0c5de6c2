/*
 * Fills a transfer row from a FileEntry2 with an icon, a display name, a formatted size for files
 * only, and the modified time as a year-month-day date. The name prefers a "displayname"
 * attribute, then the entry's own name, then the file name taken from the path.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.util.FileSizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TransferViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView nameText;
    public TextView sizeText;
    public TextView dateText;

    /**
     * Each holder has its own formatter; the pattern has no time part, so entries from the same
     * day show the same text.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public TransferViewHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    public void bindViews() {
        icon = (ImageView) itemView.findViewById(R.id.file_icon);
        nameText = (TextView) itemView.findViewById(R.id.tv_transfer_file_name);
        sizeText = (TextView) itemView.findViewById(R.id.tv_transfer_file_size);
        dateText = (TextView) itemView.findViewById(R.id.tv_status);
    }

    public void bind(Context context, FileEntry2 fileEntry, boolean showExtra) {
        ImageLoader.loadIcon(fileEntry, icon);
        String displayName = null;
        displayName = fileEntry.getName();
        // Falls back to the file name taken from the path when the entry has no name.
        if (null == displayName) {
            displayName = PathUtils.getFileName(fileEntry.getPath());
        }

        // A "displayname" attribute takes precedence over both and is cast to String.
        if (fileEntry.getAttribute("displayname") != null) {
            displayName = (String) fileEntry.getAttribute("displayname");
        }

        nameText.setText(displayName);
        if (fileEntry.getFileType().isDirectory()) {
            // Directories show no size; for files the view is made visible again, since a recycled
            // holder may have hidden it.
            sizeText.setVisibility(View.GONE);
        } else {
            String desc = FileSizeFormatter.formatSize(fileEntry.getSize());
            sizeText.setText(desc);
            sizeText.setVisibility(View.VISIBLE);
        }
        try {
            // If formatting throws, the exception is printed and the date view keeps its previous
            // text.
            String time = dateFormat.format(fileEntry.getModifiedTime());
            dateText.setText(time);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


}
