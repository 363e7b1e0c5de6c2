package com.dalnovan.filemanager.pop.app.analysis.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.AnalysisItems;
import managerfile.FileIconLoader;

/** A picture (or picture folder) cell: thumbnail, optional name, and a tick box (clickView). */
public class ImageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView clickView;
    final ImageView image;
    final TextView name;
    private int itemWidth, itemHeight;
    private boolean showIcons;

    public ImageViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.analysis_item_icon);
        name = (TextView) itemView.findViewById(R.id.analysis_item_name);
        clickView = (ImageView) itemView.findViewById(R.id.analysis_item_check);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    public void bind(int position, AnalysisItems.AnalysisItem item, boolean enabled) {
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            image.setLayoutParams(params);
        }
        name.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        name.setText(item.file.getName());
        FileIconLoader.load(item.file, image);
        clickView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        clickView.setImageResource(item.selected ? R.drawable.toolbar_checkall : R.drawable.toolbar_check_none);
    }
}
