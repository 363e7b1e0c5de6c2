/*
 * A progress panel that turns task progress callbacks into text fields and a progress bar. Each
 * public setter stores its value in a field and posts a numbered message to `handler`, which later
 * reads that field and updates the views. Because `Handler()` binds to the looper of the thread
 * that creates it, setters can be called from worker threads while only that thread touches the
 * views. `progressListener` maps each `BackupProgress` onto these setters by stage. The primary
 * sizes and the second sizes share the same total, completed and percent views and the same bar.
 */
package com.dalnovan.filemanager.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.util.FileSizeFormatter;

import java.math.BigDecimal;

import managerfile.Task;
import managerfile.TaskStatus;

public class ProgressView2 extends BaseView {

    /**
     * Assigned in the instance initializer below; some may be null, which is why several handler
     * cases check them first.
     */
    public TextView messageView, totalView, completedView, percentView, speedView;

    /**
     * Written by the setter and read only when the handler runs, so a message shows the latest
     * value stored, not the value at posting time.
     */
    private long totalSize = 0;

    private long completedSize = 0;
    private int speedBytes;
    boolean humanReadable = true;

    private String message = null;

    private ProgressBar progressBar;

    private long secondTotalSize;
    private long secondCompletedSize;

    private View percentFootView;

    private View speedFootView;

    /**
     * Once true, message 5 no longer changes `messageView`, and the listener stops pushing path
     * names.
     */
    private boolean messageFixed;

    {
        // An instance initializer runs after the `BaseView` constructor returns and before the
        // constructor body below, so `messageView` is already assigned when a fixed message is
        // applied.
        messageView = (TextView) findView(R.id.message);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        percentView = (TextView) findView(R.id.precent);
        completedView = (TextView) findView(R.id.completed);
        totalView = (TextView) findView(R.id.total);
        speedView = (TextView) findView(R.id.speed);

        percentFootView = findView(R.id.foot_percent);
        speedFootView = findView(R.id.foot_speed);
    }

    public ProgressView2(final Context context, final ViewGroup parent, final String message) {
        super(context, parent, parent == null);
        // A non-null message is pinned for the life of the view and may wrap over several lines.
        if (message != null) {
            messageFixed = true;
            messageView.setText(message);
            messageView.setSingleLine(false);
        }
    }

    /**
     * Message 6 only switches the bar to indeterminate; texts already shown stay as they are.
     */
    public void showIndeterminate() {
        handler.sendEmptyMessage(6);
    }


    public void setMessage(final String msg) {
        message = msg;
        handler.sendEmptyMessage(5);
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        handler.sendEmptyMessage(1);
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
        handler.sendEmptyMessage(4);
    }

    public void setSecondTotalSize(long totalSize) {
        this.secondTotalSize = totalSize;
        handler.sendEmptyMessage(7);
    }

    public void setSecondCompletedSize(long completedSize) {
        this.secondCompletedSize = completedSize;
        handler.sendEmptyMessage(8);
    }

    public void setSpeed(int bytes) {
        this.speedBytes = bytes;
        handler.sendEmptyMessage(3);
    }


    /**
     * Returns only the last name of the current path, for example a file name rather than its full
     * directory, and null when the path is empty.
     */
    protected String formatMessage(TaskStatus.BackupProgress progress) {
        if (!CommonUtils.isEmpty(progress.currentPath)) {
            return PathUtils.getFileName(progress.currentPath);
        }
        return null;
    }

    @Override
    protected int layoutId() {
        return R.layout.progress_view2;
    }


    public final Handler handler = new Handler() {

        // Scales sizes down for the progress bar; kept across messages.
        private int divisor = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: {
                    progressBar.setIndeterminate(true);
                    setTextSafely(totalView, null);
                    setTextSafely(completedView, null);
                    setTextSafely(percentView, null);
                    setTextSafely(messageView, null);
                    setTextSafely(speedView, null);
                    break;
                }
                case 1: {
                    String s1 = humanReadable ? FileSizeFormatter.formatSize(totalSize) : String.valueOf(totalSize);
                    if (percentFootView != null) {
                        percentFootView.setVisibility(View.VISIBLE);
                    }
                    if (totalView != null) {
                        totalView.setText(s1);
                    }
                    progressBar.setIndeterminate(false);

                    // A bar's max is an int, so totals above `Integer.MAX_VALUE` are divided by
                    // 100: 3,000,000,000 bytes gives a max of 30,000,000. `divisor` is never set
                    // back to 1, so later totals on this handler are also divided.
                    if (totalSize > Integer.MAX_VALUE) divisor = 100;
                    progressBar.setMax((int) (totalSize / divisor));
                    break;
                }
                case 4: {
                    // Uses the same `divisor` as the max, so the bar keeps the true
                    // completed-to-total ratio.
                    progressBar.setProgress((int) (completedSize / divisor));

                    if (completedView != null) {
                        completedView.setText(humanReadable ? FileSizeFormatter.formatSize(completedSize) : String.valueOf(completedSize));
                    }
                    // The percent is rounded to two decimals, then cut to an int: 1 of 3 gives
                    // 33.33, shown as "33%".
                    percentView.setText(String.valueOf((int) calculatePercent(completedSize, totalSize)) + "%");
                    break;
                }
                case 3: {
                    if (speedFootView != null) speedFootView.setVisibility(View.VISIBLE);
                    if (speedView != null) {
                        // The int speed is widened to long for formatting, and "/s" is appended
                        // either way.
                        String s = humanReadable ? FileSizeFormatter.formatSize(speedBytes) : String.valueOf(speedBytes);
                        s += "/s";
                        speedView.setText(s);
                    }
                    break;
                }
                case 5: {
                    if (!messageFixed) {
                        messageView.setText(message);
                    }
                    break;
                }
                case 6: {
                    progressBar.setIndeterminate(true);
                    break;
                }
                // Same as case 1 but for the second sizes; it also makes the bar visible and
                // overwrites the text in the shared `totalView`.
                case 7: {
                    String s1 = humanReadable ? FileSizeFormatter.formatSize(secondTotalSize) : String.valueOf(secondTotalSize);
                    if (percentFootView != null) {
                        percentFootView.setVisibility(View.VISIBLE);
                    }
                    if (totalView != null) {
                        totalView.setText(s1);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(false);

                    if (secondTotalSize > Integer.MAX_VALUE) divisor = 100;
                    progressBar.setMax((int) (secondTotalSize / divisor));

                    break;
                }
                case 8: {
                    progressBar.setProgress((int) (secondCompletedSize / divisor));
                    if (completedView != null) {

                        completedView.setText(humanReadable ? FileSizeFormatter.formatSize(secondCompletedSize) : String.valueOf(secondCompletedSize));
                    }
                    String s = String.valueOf((int) calculatePercent(secondCompletedSize, secondTotalSize)) + "%";
                    percentView.setText(s);
                    break;
                }
                // Pins the message and shows whatever `message` currently holds, even if it is
                // null.
                case 9: {
                    messageFixed = true;
                    messageView.setText(message);
                    break;
                }

            }
        }

        private void setTextSafely(TextView v, String value) {
            if (v != null) v.setText(value);
        }
    };


    /**
     * Returns 1 when the total is zero, so an empty total shows "1%". Division is done in float,
     * so very large sizes lose precision: 250 of 1000 gives 25.0.
     */
    private double calculatePercent(long completedSize2, long totalSize2) {
        if (totalSize2 == 0) {
            return 1;
        }
        BigDecimal bd = new BigDecimal(100 * ((float) completedSize2 / (float) totalSize2));
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public final TaskStatus progressListener = new TaskStatus() {

        // Stages 4, 1 and 3 set fixed messages, and only stage 3 also passes sizes. Every other
        // stage picks bytes, delete sizes or counts and may set speed and the path message.
        @Override
        public void onProgress(Task task, BackupProgress progress) {
            // stage 4: connecting, 1: calculating sizes, 3: deleting the source
            if (progress.stage == 4) {

                setMessage(context.getString(R.string.progress_connecting));
            } else if (progress.stage == 1) {

                setMessage(context.getString(R.string.cal_file_count_and_size));
            } else if (progress.stage == 3) {
                // Deleting reuses the primary total and completed fields, so the bar restarts
                // against the source size.
                setMessage("Deleting the source ...");

                if (progress.totalSize > 0) {
                    setTotalSize(progress.totalSize);
                }
                if (progress.processedSize >= 0) {
                    setCompletedSize(progress.processedSize);
                }

            } else {
                // With `sizeVisible` false, item counts go through the same setters as byte sizes
                // and are formatted the same way.
                if (progress.sizeVisible) {
                    if (progress.totalSize > 0) {
                        setTotalSize(progress.totalSize);
                        if (progress.processedSize >= 0) {
                            setCompletedSize(progress.processedSize);
                        }
                    } else if (progress.deleteTotal > 0) {
                        // Delete sizes are used only when the byte total is not positive. A zero
                        // completed count is never sent, so the second completed value keeps its
                        // previous value.
                        if (progress.deleteTotal > 0) setSecondTotalSize(progress.deleteTotal);
                        if (progress.deleteCompleted > 0)
                            setSecondCompletedSize(progress.deleteCompleted);
                    } else {
                        // With no usable total, the bar goes indeterminate but older numbers stay
                        // on screen.
                        showIndeterminate();
                    }
                } else {
                    if (progress.totalCount > 0) {
                        setTotalSize(progress.totalCount);
                        if (progress.processedCount >= 0) {
                            setCompletedSize(progress.processedCount);
                        }
                    } else {
                        showIndeterminate();
                    }
                }

                // Speed is only sent when positive, so a zero speed leaves the last shown speed in
                // place.
                if (progress.speed > 0) setSpeed(progress.speed);
                // The path name replaces the message only when no fixed message is set and a path
                // is present.
                if (!messageFixed && !CommonUtils.isEmpty(progress.currentPath)) {
                    setMessage(formatMessage(progress));
                }
            }

        }
    };
}
