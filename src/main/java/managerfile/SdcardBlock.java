/*
 * Home card for one storage location: setters store path, label, usage sizes and flags, and
 * onBindView finds the views, colours them and picks a background from the path. It then shows the
 * stored label and sizes. updateLabel, setUsage, setProgressUsage, setProgressColor and
 * setClickable change the views only once bound; before that they just keep values for onBindView.
 * setPath must come before bind, since onBindView compares the path with the primary storage path.
 */
package managerfile;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.HomeSdcardProgressView;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.util.FileSizeFormatter;

public class SdcardBlock extends HomeBlock {
    private TextView nameView;
    private HomeSdcardProgressView progressView;
    private TextView availableView;
    private TextView totalView;
    private TextView dividerView;

    /**
     * Must be non-null before bind.
     */
    private String path;
    private String label;

    private View.OnClickListener clickListener;
    /**
     * A negative used or total size means unknown: the text shows "0" and the bar is drawn empty.
     */
    private long usedBytes;
    private long totalBytes;
    private boolean clickable = true;
    /**
     * highlighted and showProgress are only stored and returned here.
     */
    private boolean highlighted = true;
    private boolean showProgress = true;

    public SdcardBlock(FileExplorerActivity activity) {
        super(activity);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Unlike setLabel, this also updates the name view once bound.
     */
    public void updateLabel(String label) {
        this.label = label;
        if (nameView != null) {
            nameView.setText(label);
        }
    }

    public void setUsage(long usedBytes, long totalBytes) {
        this.usedBytes = usedBytes;
        this.totalBytes = totalBytes;

        // Before binding only the values are kept, and onBindView shows them later.
        if (availableView == null || totalView == null) {
            return;
        }

        // A virtual path with no positive total hides the text and the divider instead of showing
        // zeros.
        if (PathUtils.isVirtualPath(path)) {
            if (totalBytes <= 0) {
                availableView.setText("");
                totalView.setText("");
                dividerView.setVisibility(View.INVISIBLE);
                return;
            }
        }
        // Every other case shows the divider again, undoing an earlier hide.
        dividerView.setVisibility(View.VISIBLE);
        // Both branches of the Integer.MAX_VALUE test format the sizes the same way through
        // FileSizeFormatter; a negative size shows "0" for both texts.
        if (usedBytes >= 0 && totalBytes >= 0) {
            if (totalBytes > Integer.MAX_VALUE) {
                availableView.setText(FileSizeFormatter.formatSize(usedBytes));
                totalView.setText(FileSizeFormatter.formatSize(totalBytes));
            } else {
                availableView.setText(FileSizeFormatter.formatSize(usedBytes));
                totalView.setText(FileSizeFormatter.formatSize(totalBytes));
            }
        } else {
            availableView.setText("0");
            totalView.setText("0");
        }
    }

    /**
     * Updates only the progress bar; setUsage updates only the texts, and both keep the sizes for
     * the next bind.
     */
    public void setProgressUsage(long usedBytes, long totalBytes) {
        this.usedBytes = usedBytes;
        this.totalBytes = totalBytes;
        if (progressView != null) {
            progressView.setProgress(usedBytes, totalBytes);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    protected void onBindView(View view) {
        nameView = (TextView) this.view.findViewById(R.id.name);
        nameView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_bcc));
        progressView = (HomeSdcardProgressView) this.view.findViewById(R.id.home_sdcard_progress);
        String internalSdcardPath = StorageRoots.getPrimaryStoragePath();

        // Only the primary storage card turns its bar to the insufficient-space colour while the
        // red-dot flag is set; every other path uses the line colour.
        if (path.equals(internalSdcardPath)) {
            int color = R.color.window_line_color_o2;

            if (RedDotHelper.isRedDot()) {
                color = R.color.c_es_actionbar_insufficient_space_bg;
            }
            progressView.setProgressColor(FileExplorerApplication.getInstance().getThemeManager().getThemeColor(color));
        } else {
            progressView.setProgressColor(FileExplorerApplication.getInstance().getThemeManager().getThemeColor(R.color.window_line_color_o2));
        }

        // Non-local and USB paths get the bg_otg background, and other local paths get the
        // selector.
        if (!PathUtils.isLocalPath(path) || PathUtils.isUsbPath(path)) {
            this.view.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.bg_otg));
        } else {
            this.view.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.home_sdcard_bg_selector));
        }
        this.view.setFocusable(true);
        availableView = (TextView) this.view.findViewById(R.id.available);
        availableView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b99));
        totalView = (TextView) this.view.findViewById(R.id.total);
        totalView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b99));
        dividerView = (TextView) this.view.findViewById(R.id.size_divider);
        dividerView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b99));
        nameView.setText(label);
        // The arrow is drawn at the right end of the name.
        Drawable rightArrow = activity.getResources().getDrawable(R.drawable.ic_arrow_more_new);
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                rightArrow, null);
        if (usedBytes >= 0 && totalBytes >= 0) {
            if (totalBytes > Integer.MAX_VALUE) {
                availableView.setText(FileSizeFormatter.formatSize(usedBytes));
                totalView.setText(FileSizeFormatter.formatSize(totalBytes));
            } else {
                availableView.setText(FileSizeFormatter.formatSize(usedBytes));
                totalView.setText(FileSizeFormatter.formatSize(totalBytes));
            }
        } else {
            availableView.setText("0");
            totalView.setText("0");
        }
        // Unknown sizes draw as 0 of 100, an empty bar.
        if (usedBytes < 0 || totalBytes < 0) {
            progressView.setProgress(0, 100);
        } else {
            progressView.setProgress(usedBytes, totalBytes);
        }
        // The listener and enabled state stored earlier take effect here; with a null listener the
        // card has no click action.
        this.view.setOnClickListener(clickListener);
        this.view.setEnabled(clickable);
    }

    public void setProgressColor(int color) {
        if (progressView != null) {
            progressView.setProgressColor(color);
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        // Before binding the flag is only stored, and onBindView applies it.
        if (view != null) {
            view.setEnabled(clickable);
        }
    }
}
