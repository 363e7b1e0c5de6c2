/*
 * Shows disk usage entries from a DiskUsageModel in a RecyclerView, one row per item with icon,
 * usage bar, label, size, rate text and count. The constructor starts a file scan through
 * AssociateManager, and a non-empty scan result triggers a refresh on the UI thread. Binding moves
 * the model to a row and then reads that row's values, then asks for a thumbnail whose arrival
 * schedules one delayed refresh. Selection state and click listeners come from the caller through
 * setters, and they are applied at the next bind.
 */
package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.diskusage.DiskUsageModel;
import com.dalnovan.filemanager.pop.esclasses.ESImageView;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.view.FeaturedGridViewWrapper;
import com.dalnovan.filemanager.widget.UsageImageView;
import com.manager.fs.FileEntry2;

import java.io.File;
import java.util.List;

import managerfile.AssociateManager;

public class DiskUsageAdapter extends RecyclerView.Adapter {

    private Context context;
    private DiskUsageModel diskUsage;
    private FeaturedGridViewWrapper.OnItemClickListener itemClickListener;
    private FeaturedGridViewWrapper.OnItemLongClickListener itemLongClickListener;

    private List<Integer> selectedPositions = null;
    private boolean selectionMode = false;

    /**
     * The usage must not be null here, because loadFiles reads its files right away; only the
     * later accessors check for a null model.
     */
    public DiskUsageAdapter(Context context, DiskUsageModel usage) {
        this.context = context;
        diskUsage = usage;
        loadFiles();
    }

    public void setSelectedPositions(List<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
    public void setDiskUsage(DiskUsageModel diskUsage) {
        this.diskUsage = diskUsage;
    }

    @Override
    public int getItemCount() {
        // Later calls to setDiskUsage may pass null, which makes the list empty instead of
        // throwing.
        if (diskUsage != null) {
            return diskUsage.getCount();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (diskUsage != null) {
            return diskUsage.getItem(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The listener only counts found entries. When the scan ends with at least one, it posts a
     * full refresh to the UI thread of the current FileExplorerActivity. If nothing was found or
     * no activity exists, no refresh happens.
     */
    private void loadFiles() {
        File[] files = diskUsage.getFiles();
        AssociateManager.getInstance().scanFiles(files, new AssociateManager.FileScanListener() {

            int count = 0;

            @Override
            public void onFileFound(FileEntry2 tbFile) {
                count++;
            }

            @Override
            public void onScanFinished() {
                if (count > 0) {
                    FileExplorerActivity activity = FileExplorerActivity.getInstance();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shared by thumbnailListener so that the same instance can be removed and posted again.
     */
    Runnable notifyRunnable = new Runnable() {

        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    // Coalesces thumbnail updates into a single delayed refresh
    private AssociateManager.ThumbnailListener thumbnailListener = new AssociateManager.ThumbnailListener() {

        @Override
        public void onThumbnailLoaded() {
            // Removing the pending refresh before posting again means that a burst of loads
            // becomes one refresh. For example, five thumbnails arriving 30 ms apart cause a
            // single notifyDataSetChanged 100 ms after the last one.
            CommonUtils.getMainHandler().removeCallbacks(notifyRunnable);
            CommonUtils.getMainHandler().postDelayed(notifyRunnable, 100);
        }
    };

    public static class DiskUsageViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        UsageImageView usageView;
        TextView labelView;
        TextView sizeView;
        TextView rateView;
        TextView numView;

        CheckBox checkBox;

        public DiskUsageViewHolder(View itemView) {
            super(itemView);
        }
    }

    public DiskUsageViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent. Text colors are taken from the theme once, when the
        // holder is built, not on each bind.
        View v = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_listview_diskusage, null);
        DiskUsageViewHolder holder = new DiskUsageViewHolder(v);
        holder.iconView = (ImageView) v.findViewById(R.id.icon_item_listview_diskusage);
        holder.usageView = (UsageImageView) v.findViewById(R.id.usage_item_listview_diskusage);
        holder.labelView = (TextView) v.findViewById(R.id.label_item_listview_diskusage);
        holder.labelView.setTextColor(ThemeManager.getInstance().getMainTextColor());
        holder.sizeView = (TextView) v.findViewById(R.id.size_item_listview_diskusage);
        holder.sizeView.setTextColor(ThemeManager.getInstance().getMainTextColor());
        holder.rateView = (TextView) v.findViewById(R.id.rate_item_listview_diskusage);
        holder.rateView.setTextColor(ThemeManager.getInstance().getMainTextColor());
        holder.numView = (TextView) v.findViewById(R.id.num_item_listview_diskusage);
        holder.numView.setTextColor(ThemeManager.getInstance().getMainTextColor());

        holder.checkBox = (CheckBox) v.findViewById(com.facebook.stetho.R.id.checkbox);

        return holder;
    }

    /**
     * Fills a recycled holder for one position. Every branch sets the checkbox visibility and
     * listeners again so that a reused view does not keep the state of an earlier row.
     */
    public void bindHolder(final DiskUsageViewHolder holder, final int position) {
        if (diskUsage != null) {
             // The model acts like a cursor: getValue reads the current row, so moving it must
             // come before every read below.
             diskUsage.moveToPosition(position);
            // The icon value must be a Drawable and the rate a Float. The label, size, rate text
            // and count must not be null, because toString is called on each.
            holder.iconView.setImageDrawable((Drawable)diskUsage.getValue(DiskUsageModel.KEY_ICON));
            holder.usageView.setRate((Float)diskUsage.getValue(DiskUsageModel.KEY_RATE));
            holder.labelView.setText(diskUsage.getValue(DiskUsageModel.KEY_LABEL).toString());
            holder.sizeView.setText(diskUsage.getValue(DiskUsageModel.KEY_SIZE).toString());
            holder.rateView.setText(diskUsage.getValue(DiskUsageModel.KEY_RATE_TEXT).toString());
            holder.numView.setText(diskUsage.getValue(DiskUsageModel.KEY_COUNT).toString());

            File file = (File)diskUsage.getItem(position);
            // A thumbnail may be returned at once. If it is not ready, thumbnailListener is called
            // later and the row is redrawn by the delayed refresh. The icon view must be an
            // ESImageView for the cast below to work.
            Drawable d = AssociateManager.getInstance().loadThumbnail(context, file, thumbnailListener);
            if (d != null) {
                ESImageView iconView = (ESImageView) holder.iconView;
                iconView.setDrawable(d, 0.5f);
            }
        }
        // The local names do not match the sides they hold: tbX is left, tbY is right, tbLeft is
        // top and tbRight is bottom. The setPadding call below puts them back in left, top, right,
        // bottom order.
        int tbX = holder.itemView.getPaddingLeft();
        int tbY = holder.itemView.getPaddingRight();
        int tbLeft = holder.itemView.getPaddingTop();
        int tbRight = holder.itemView.getPaddingBottom();

        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // In selection mode with no list set, the check state and background keep whatever the
            // recycled view last had.
            if (selectedPositions != null) {
                boolean selected = selectedPositions.contains(position);
                holder.checkBox.setChecked(selected);
                if (selected)
                    holder.itemView.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.window_bg_press_color));
                else
                    holder.itemView.setBackgroundDrawable(null);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.drawable.background_content_grid);
        }
        holder.itemView.setFocusable(true);
        // Restore the padding that changing the background may have reset
        holder.itemView.setPadding(tbX, tbLeft, tbY, tbRight);
        // The position is captured at bind time and reported with a null parent view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(null, view, position);
                }
            }
        });
        // A null listener clears any long-click handler left from an earlier bind. A set listener
        // consumes the event by returning true.
        if (itemLongClickListener != null)
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    itemLongClickListener.onItemLongClick(null, view, position, false, true);
                    return true;
                }
            });
        else
            holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((DiskUsageViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    public void setItemClickListener(FeaturedGridViewWrapper.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(FeaturedGridViewWrapper.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
