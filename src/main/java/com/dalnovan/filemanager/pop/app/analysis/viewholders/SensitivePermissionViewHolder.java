package com.dalnovan.filemanager.pop.app.analysis.viewholders;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.AnalysisItems;

/** An app under a sensitive permission: its icon and name; content is the tappable row. */
public class SensitivePermissionViewHolder extends RecyclerView.ViewHolder {
    public final View content;
    private final Context context;
    private final ImageView icon;
    private final TextView name;

    public SensitivePermissionViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        content = itemView;
        icon = (ImageView) itemView.findViewById(R.id.analysis_item_icon);
        name = (TextView) itemView.findViewById(R.id.analysis_item_name);
    }

    public void bind(AnalysisItems.AnalysisItem item) {
        name.setText(item.file.getName());
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(PathUtils.getFileName(item.file.getPath())));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(R.drawable.format_apk);
        }
    }
}
