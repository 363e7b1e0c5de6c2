package com.dalnovan.filemanager.pop.app.analysis.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.app.analysis.AppAnalysis;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.PermissionGroups;

/** Header of a sensitive permission: its icon, name, description and how many apps request it. */
public class SensitivePermissionGroupViewHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    private final TextView count;
    private final View arrow;

    public SensitivePermissionGroupViewHolder(Context context, View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.sensitive_group_icon);
        title = (TextView) itemView.findViewById(R.id.sensitive_group_title);
        description = (TextView) itemView.findViewById(R.id.sensitive_group_description);
        count = (TextView) itemView.findViewById(R.id.sensitive_group_count);
        arrow = itemView.findViewById(R.id.iv_icon_down_arrow);
    }

    public void bind(PermissionGroups.PermissionGroup group, boolean expanded) {
        icon.setImageResource(AppAnalysis.getPermissionIcon(group.info));
        title.setText(group.info.key != null ? group.info.key : group.permission);
        description.setText(group.info.description);
        count.setText(String.valueOf(group.apps.size()));
        arrow.setRotation(expanded ? 0f : 180f);
    }

    public void reset() {
        icon.setImageDrawable(null);
        arrow.setRotation(0f);
    }
}
