package com.dalnovan.filemanager.pop.app.analysis.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.filemanager.util.TimeFormatter;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;
import com.manager.fs.util.FileSizeFormatter;

import managerfile.AnalysisItems;
import managerfile.FileIconLoader;

/** A result row: icon, name, size and date (and the folder when it differs from dirPath), and a tick box (clickView). */
public class FileViewHolder extends RecyclerView.ViewHolder {
    public final ImageView clickView;
    final ImageView icon;
    final TextView name;
    final TextView info;
    final String dirPath;

    public FileViewHolder(View itemView, String dirPath) {
        super(itemView);
        this.dirPath = dirPath;
        icon = (ImageView) itemView.findViewById(R.id.analysis_item_icon);
        name = (TextView) itemView.findViewById(R.id.analysis_item_name);
        info = (TextView) itemView.findViewById(R.id.analysis_item_info);
        clickView = (ImageView) itemView.findViewById(R.id.analysis_item_check);
    }

    public void bind(AnalysisItems.AnalysisItem item) {
        FileEntry2 file = item.file;
        name.setText(file.getName());
        String text = FileSizeFormatter.formatSize(file.getSize()) + "  " + TimeFormatter.formatTime(file.getModifiedTime());
        String parent = new java.io.File(file.getPath()).getParent();
        if (parent != null && !parent.equals(dirPath)) {
            text += "  " + parent;
        }
        info.setText(text);
        FileIconLoader.load(file, icon);
    }

    public void bind(AnalysisItems.AnalysisItem item, boolean enabled) {
        bind(item);
        clickView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        clickView.setImageResource(item.selected ? R.drawable.toolbar_checkall : R.drawable.toolbar_check_none);
    }
}
