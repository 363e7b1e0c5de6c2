/*
 * Shows storage usage split into six categories (picture, audio, video, document, apk, other),
 * each with a size and a file count, plus a colored stacked bar drawn by DiskUsageGraphView and
 * the total in the title. The numbers come either from a DiskUsageProvider, read once at
 * construction, or from a FolderScanTask.ScanNode. Both sources fill the sizes and counts arrays,
 * where index 6 holds the totals. update lets a running scan push new numbers later: it copies
 * them on the calling thread and posts the label and graph refresh to the UI thread. showProgress
 * and hideProgress post the spinner changes to the UI thread in the same way.
 */
package com.dalnovan.filemanager.pop.app.diskusage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.CommonUtils;
import com.manager.fs.util.FileSizeFormatter;

import managerfile.FolderScanTask;

public class DiskUsageDialog extends BaseDialog {
    /**
     * Legend swatch views, in the same category order as pieColors, sizesIds and typeNames.
     */
    int[] colorIds = {R.id.disk_usage_graphic_pic_ind, R.id.disk_usage_graphic_music_ind, R.id.disk_usage_graphic_video_ind, R.id.disk_usage_graphic_doc_ind, R.id.disk_usage_graphic_apk_ind, R.id.disk_usage_graphic_other_ind};
    LinearLayout content = null;
    /**
     * Seven slots: six categories, then the total file count at index 6.
     */
    long[] counts = new long[7];
    DiskUsageGraphView graphView = null;
    /**
     * One ARGB color per category, in legend order; the same array is handed to the graph view.
     */
    int[] pieColors = {0xFF4CAF50, 0xFFFF9800, 0xFFE91E63, 0xFF2196F3, 0xFF9C27B0, 0xFF9E9E9E};
    private DiskUsageProvider provider;
    ProgressBar progressBar = null;
    /**
     * Seven slots with the total at index 6; the graph view keeps this very array, not a copy.
     */
    long[] sizes = new long[7];
    int[] sizesIds = {R.id.disk_usage_graphic_pic_size, R.id.disk_usage_graphic_music_size, R.id.disk_usage_graphic_video_size, R.id.disk_usage_graphic_doc_size, R.id.disk_usage_graphic_apk_size, R.id.disk_usage_graphic_other_size};
    String[] typeNames = null;
    String unitBytes = "";

    public DiskUsageDialog(Context context, DiskUsageProvider diskUsageProvider) {
        super(context);
        this.provider = diskUsageProvider;
        setTitle(R.string.tool_analyse);
        this.unitBytes = this.mContext.getText(R.string.property_bytes).toString();
        // With a provider the numbers are read only here; later changes reach the dialog only
        // through update.
        populate(null);
    }

    public DiskUsageDialog(Context context, FolderScanTask.ScanNode scanNode) {
        super(context);
        this.provider = null;
        setTitle(R.string.tool_analyse);
        this.unitBytes = this.mContext.getText(R.string.property_bytes).toString();
        populate(scanNode);
    }

    protected void populate(FolderScanTask.ScanNode scanNode) {
        this.content = (LinearLayout) ThemedLayoutInflater.wrap(this.mContext).inflate(R.layout.disk_usage_graphic, null);
        int i = 0;
        // mutate() gives each swatch its own drawable state, so setting its color does not recolor
        // other views that share the same background resource.
        for (int i2 = 0; i2 < this.pieColors.length; i2++) {
            ((GradientDrawable) this.content.findViewById(this.colorIds[i2]).getBackground().mutate()).setColor(this.pieColors[i2]);
        }
        this.graphView = (DiskUsageGraphView) this.content.findViewById(R.id.disk_graphic_disk_view);
        this.progressBar = (ProgressBar) this.content.findViewById(R.id.count_size_progress);
        if (scanNode != null) {
            copyStats(scanNode);
        } else if (this.provider != null) {
            long[] providedSizes = this.provider.getSizes(false);
            long[] providedCounts = this.provider.getCounts(false);
            // Copies all seven slots, so both provider arrays need at least seven entries, with
            // the total at index 6.
            while (i < 7) {
                this.sizes[i] = providedSizes[i];
                this.counts[i] = providedCounts[i];
                i++;
            }
        }
        updateLabels();
        setContentView(this.content);
    }

    private void updateLabels() {
        if (this.typeNames == null) {
            this.typeNames = new String[]{(String) this.mContext.getText(R.string.diskusage_type_pic), (String) this.mContext.getText(R.string.diskusage_type_audio), (String) this.mContext.getText(R.string.diskusage_type_video), (String) this.mContext.getText(R.string.diskusage_type_doc), (String) this.mContext.getText(R.string.diskusage_type_apk), (String) this.mContext.getText(R.string.diskusage_type_other)};
        }
        // setData recomputes the bar fractions from sizes, so it has to run after every change to
        // that array.
        this.graphView.setData(this.sizes, this.pieColors);
        String countUnit = this.mContext.getString(R.string.unit_ge);
        // Only the six category rows are filled here; the total at index 6 goes into the title,
        // once formatted as a size and once as a raw byte count.
        for (int i = 0; i < this.typeNames.length; i++) {
            ((TextView) this.content.findViewById(this.sizesIds[i])).setText(this.typeNames[i] + FileSizeFormatter.formatSize(this.sizes[i]) + " (" + this.counts[i] + countUnit + ")");
        }
        ((TextView) this.content.findViewById(R.id.disk_usage_graphic_title)).setText(this.mContext.getText(R.string.property_size) + FileSizeFormatter.formatSize(this.sizes[this.sizes.length - 1]) + " (" + FileSizeFormatter.formatByteCount(this.sizes[this.sizes.length - 1]) + " " + this.unitBytes + ")");
    }

    // Index 6 holds the totals
    private void copyStats(FolderScanTask.ScanNode scanNode) {
        // The order of the slots must match colorIds, sizesIds and typeNames, or the labels and
        // colors describe the wrong figures.
        this.sizes[0] = scanNode.imageSize;
        this.sizes[1] = scanNode.audioSize;
        this.sizes[2] = scanNode.videoSize;
        this.sizes[3] = scanNode.documentSize;
        this.sizes[4] = scanNode.archiveSize;
        this.sizes[5] = scanNode.otherSize;
        this.sizes[6] = scanNode.size;
        this.counts[0] = scanNode.imageCount;
        this.counts[1] = scanNode.audioCount;
        this.counts[2] = scanNode.videoCount;
        this.counts[3] = scanNode.documentCount;
        this.counts[4] = scanNode.archiveCount;
        this.counts[5] = scanNode.otherCount;
        this.counts[6] = scanNode.fileCount;
    }

    /**
     * A null node is ignored. The arrays change at once on the calling thread, and the redraw
     * shows whatever values they hold when the posted task runs.
     */
    public void update(FolderScanTask.ScanNode scanNode) {
        if (scanNode != null) {
            copyStats(scanNode);
            CommonUtils.runOnUiThread(new Runnable() {
                public void run() {
                    DiskUsageDialog.this.updateLabels();
                }
            });
        }
    }

    /**
     * Does nothing until populate has found the progress bar; any exception from the posted
     * visibility change is swallowed.
     */
    public void showProgress() {
        if (this.progressBar != null) {
            CommonUtils.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        DiskUsageDialog.this.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Uses GONE, so the bar also stops taking up layout space.
     */
    public void hideProgress() {
        if (this.progressBar != null) {
            CommonUtils.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        DiskUsageDialog.this.progressBar.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }
}
