/*
 * Progress view showing a message, a progress bar, completed and total values and a percentage for
 * a running task. Each async setter stores its value in a field and posts a code to the handler,
 * which applies the matching update on the handler's thread. The *Now variants touch the views
 * directly, so they belong on the UI thread. progressListener turns TaskStatus progress into these
 * setter calls depending on the stage. A message passed to the constructor, or set with code 9, is
 * fixed: later setMessage calls leave the text alone until reset.
 */
package managerfile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.view.BaseView;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.util.FileSizeFormatter;

import java.math.BigDecimal;

public class ProgressDialogView extends BaseView {

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates this view,
     * so construction must happen on a thread that has one.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 total, 3 stage, 4 completed, 5 message, 6 indeterminate, 7 and 8 delete
            // total and completed, 9 fixed message, 10 reset.
            switch (msg.what) {
                case 1:
                    updateTotal();
                    break;
                case 3:
                    onDeleteStage();
                    break;
                case 4:
                    updateCompleted();
                    break;
                case 5:
                    // While the message is fixed, code 5 only updates the stored text, not the
                    // view.
                    if (!messageFixed) {
                        messageView.setText(message);
                    }
                    break;
                case 6:
                    progressBar.setIndeterminate(true);
                    break;
                case 7:
                    updateDeleteTotal();
                    break;
                case 8:
                    updateDeleteCompleted();
                    break;
                case 9:
                    messageFixed = true;
                    messageView.setText(message);
                    break;
                case 10:
                    reset();
            }
        }
    };

    public final TaskStatus progressListener = new TaskStatus() {
        @Override
        public void onProgress(Task task, TaskStatus.BackupProgress info) {
            // Stage 4 shows connecting and stage 1 shows counting; stage 3 shows a deletion
            // message and passes byte totals on when they are present.
            if (info.stage == 4) {
                setMessage(context.getString(R.string.progress_connecting));
            } else if (info.stage == 1) {
                setMessage(context.getString(R.string.cal_file_count_and_size));
            } else if (info.stage == 3) {
                setMessage("Deleting the source ...");
                if (info.totalSize > 0) {
                    setTotal(info.totalSize);
                }

                if (info.processedSize >= 0) {
                    setCompleted(info.processedSize);
                }
            } else {
                // With sizes visible, bytes are used when totalSize > 0, otherwise the delete
                // counters, otherwise an indeterminate bar; without sizes, item counts are used
                // instead.
                if (info.sizeVisible) {
                    if (info.totalSize > 0) {
                        setTotal(info.totalSize);
                        if (info.processedSize >= 0) {
                            setCompleted(info.processedSize);
                        }
                    } else if (info.deleteTotal > 0) {
                        if (info.deleteTotal > 0) {
                            setDeleteTotal(info.deleteTotal);
                        }

                        if (info.deleteCompleted > 0) {
                            setDeleteCompleted(info.deleteCompleted);
                        }
                    } else {
                        showIndeterminate();
                    }
                } else if (info.totalCount > 0) {
                    setTotal(info.totalCount);
                    if (info.processedCount >= 0) {
                        setCompleted(info.processedCount);
                    }
                } else {
                    showIndeterminate();
                }

                // Only a positive stage is recorded.
                if (info.stage > 0) {
                    setStage(info.stage);
                }

                // The file name of the current path replaces the message on each update unless the
                // message is fixed.
                if (!messageFixed && !CommonUtils.isEmpty(info.currentPath)) {
                    setMessage(formatMessage(info));
                }
            }

        }
    };

    /**
     * State written by the setters and read by the update methods when the handler runs.
     */
    private int stage;
    private long total = 0L;
    private long completed = 0L;
    private String message;
    private long deleteTotal;
    private long deleteCompleted;
    private String percentText = null;
    boolean humanReadable = true;
    /**
     * Field initializers run after the BaseView constructor returns and before this constructor's
     * body, so the view lookups happen once super has finished.
     */
    public TextView messageView = (TextView) this.findView(R.id.progress_message);
    private ProgressBar progressBar = (ProgressBar) this.findView(R.id.progress_bar);
    public TextView percentView = (TextView) this.findView(R.id.progress_percent);
    public TextView completedView = (TextView) this.findView(R.id.progress_completed);
    public TextView totalView = (TextView) this.findView(R.id.progress_total);
    /**
     * Stays 1, or becomes 100 once a total exceeds the int range; only reset sets it back to 1.
     */
    private int sizeDivisor = 1;
    private boolean messageFixed;

    public ProgressDialogView(Activity activity, ViewGroup contentView, String message) {
        super(activity, contentView, contentView == null);
        // A message given here is fixed and may wrap across lines.
        if (message != null) {
            this.messageFixed = true;
            this.messageView.setText(message);
            this.messageView.setSingleLine(false);
        }

    }

    public ProgressDialogView(Activity context, ViewGroup contentView) {
        this(context, contentView, (String) null);
    }

    public void showIndeterminate() {
        this.handler.sendEmptyMessage(6);
    }

    public void setMessage(String message) {
        this.message = message;
        this.handler.sendEmptyMessage(5);
    }

    public void setTotal(long total) {
        this.total = total;
        this.handler.sendEmptyMessage(1);
    }

    public void setCompleted(long completed) {
        this.completed = completed;
        this.handler.sendEmptyMessage(4);
    }

    public void setDeleteTotal(long deleteTotal) {
        this.deleteTotal = deleteTotal;
        this.handler.sendEmptyMessage(7);
    }

    public void setDeleteCompleted(long deleteCompleted) {
        this.deleteCompleted = deleteCompleted;
        this.handler.sendEmptyMessage(8);
    }

    public void setStage(int stage) {
        this.stage = stage;
        this.handler.sendEmptyMessage(3);
    }

    /**
     * Updates the view at once, without going through the handler; the message stays unfixed.
     */
    public void setMessageNow(String message) {
        this.message = message;
        this.messageView.setText(this.message);
    }

    public void setTotalNow(long total) {
        this.total = total;
        this.updateTotal();
    }

    public void setCompletedNow(long completed) {
        this.completed = completed;
        this.updateCompleted();
    }

    public void setIndeterminateNow() {
        this.progressBar.setIndeterminate(true);
    }

    /**
     * When non-empty, shown by updateCompleted instead of the computed percentage.
     */
    public void setPercentText(String text) {
        this.percentText = text;
    }

    public void showProgressBar() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears every counter, the fixed flag and the override, and blanks the views; each null check
     * comes from setTextSafe.
     */
    public void reset() {
        this.stage = 0;
        this.total = 0L;
        this.completed = 0L;
        this.message = null;
        this.messageFixed = false;
        this.deleteTotal = 0;
        this.deleteCompleted = 0;
        this.percentText = null;
        this.sizeDivisor = 1;
        this.progressBar.setIndeterminate(true);

        this.setTextSafe(this.totalView, null);
        this.setTextSafe(this.completedView, null);
        this.setTextSafe(this.percentView, null);
        this.setTextSafe(this.messageView, null);

    }

    private void updateTotal() {
        // Formatted as a human-readable size, or as the raw number when humanReadable is false.
        String total = this.humanReadable ? FileSizeFormatter.formatSize(this.total) : String.valueOf(this.total);
        if (this.totalView != null) {
            this.totalView.setText(total);
        }

        progressBar.setIndeterminate(false);

        // 超出int范围时按比例缩小进度值
        if (this.total > 2147483647L) {
            this.sizeDivisor = 100;
        }

        // The same divisor is used by updateCompleted, so max and progress stay on one scale.
        this.progressBar.setMax((int) (this.total / this.sizeDivisor));
    }

    private void updateCompleted() {
        progressBar.setProgress((int) (this.completed / this.sizeDivisor));
        if (this.completedView != null) {
            this.completedView.setText(this.humanReadable ? FileSizeFormatter.formatSize(this.completed) : String.valueOf(this.completed));
        }

        if (CommonUtils.isNotEmpty(this.percentText)) {
            this.percentView.setText(this.percentText);
        } else {
            // The cast drops the fraction, so 33.33 is shown as 33%.
            this.percentView.setText(String.valueOf((int) this.calcPercent(this.completed, this.total)) + "%");
        }

    }

    private void updateDeleteTotal() {
        String total = this.humanReadable ? FileSizeFormatter.formatSize(this.deleteTotal) : String.valueOf(this.deleteTotal);
        if (this.totalView != null) {
            this.totalView.setText(total);
        }


        // The delete path also makes the bar visible, in case hideProgressBar had been called.
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setIndeterminate(false);
        if (this.deleteTotal > 2147483647L) {
            this.sizeDivisor = 100;
        }

        this.progressBar.setMax((int) (this.deleteTotal / this.sizeDivisor));
    }

    private void updateDeleteCompleted() {
        progressBar.setProgress((int) (this.deleteCompleted / this.sizeDivisor));
        if (this.completedView != null) {
            this.completedView.setText(this.humanReadable ? FileSizeFormatter.formatSize(this.deleteCompleted) : String.valueOf(this.deleteCompleted));
        }

        double percent = this.calcPercent(this.deleteCompleted, this.deleteTotal);
        String percentStr = String.valueOf((int) percent) + "%";
        this.percentView.setText(percentStr);
    }

    /**
     * Returns only the last path segment, or null when there is no current path.
     */
    protected String formatMessage(TaskStatus.BackupProgress info) {
        if (!CommonUtils.isEmpty(info.currentPath)) {
            String message = PathUtils.getFileName(info.currentPath);
            return message;
        }

        return null;
    }

    @Override
    protected int layoutId() {
        return R.layout.progress;
    }

    private void onDeleteStage() {
    }

    /**
     * A total of 0 yields 1.0, and completed at or past the total yields 100. Otherwise the value
     * is computed in float and rounded to 2 decimals with rounding mode 4 (ROUND_HALF_UP). For
     * example, 1 of 3 gives 33.33.
     */
    private double calcPercent(long completed, long total) {
        if (total == 0L) {
            return 1.0D;
        } else if (completed >= total) {
            return 100.0D;
        } else {
            BigDecimal per = new BigDecimal((float) completed / total * 100.0F);
            return per.setScale(2, 4).doubleValue();
        }
    }

    /**
     * Null-safe setter for the optional text views, used by reset.
     */
    private void setTextSafe(TextView tv, String text) {
        if (tv != null) {
            tv.setText(text);
        }

    }


}
