/*
 * Drives the progress display for an archive job from Handler messages. Callers fill in the public
 * counters (totalBytes, fileCount, doneBytes, doneCount, message) and then send a message whose
 * what code picks the reaction: start, progress, status, per-file, finish, failure or cancel. The
 * constructor posts an ongoing system notification straight away, and each message updates the
 * attached views and that notification together. Progress is scaled onto a maximum that the start
 * message sets to Integer.MAX_VALUE, so progress updates that arrive before it are scaled against
 * 0. Subclasses react to per-file completion through onFileDone.
 */
package managerfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.ShowDialogActivity;
import com.dalnovan.filemanager.pop.app.compress.CompressTask;
import com.dalnovan.filemanager.ui.notification.ProgressNotification;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.Logger;
import com.manager.fs.util.FileSizeFormatter;

import java.math.BigDecimal;
import java.text.MessageFormat;

public class BaseCompressHandler extends Handler {
    //total size of the selected
    public long totalBytes = 1;

    //total files of selected
    public int fileCount = 0;

    /**
     * Bytes processed so far, set before each progress message (what 6); a value above totalBytes
     * is shown as 98%.
     */
    public long doneBytes = 0;

    /**
     * Shown beside the status text by the status message (what 5).
     */
    public int doneCount = 0;

    /**
     * Display divisor picked from totalBytes by the start message; it is never 0 after that,
     * because 0 is replaced by 1.
     */
    private long unitSize = 0;

    /**
     * Stays 0 until the start message sets it to Integer.MAX_VALUE; every bar and notification
     * value is scaled against it.
     */
    private int maxProgress = 0;

    public String title;

    /**
     * Status text shown as it is by what 5; unlike the failure text, it is not run through
     * messageFormat.
     */
    public String message;

    private ProgressBar progressBar = null;

    private ProgressNotification notification;

    private TextView messageView;

    private TextView doneCountView;

    private TextView fileCountView;

    private TextView sizeView;

    private TextView totalSizeView;

    private TextView percentView;

    /**
     * Leaves context, task and notification null, so a subclass using this constructor must not
     * rely on this class's handleMessage, setOutputPath or setNotificationText.
     */
    public BaseCompressHandler() {
    }

    /**
     * A null task selects the compress icon and title, and a non-null task selects the extract
     * ones. The notification is shown before any message arrives, and its tap intent opens
     * ShowDialogActivity carrying the notification id.
     */
    public BaseCompressHandler(Context context, CompressTask task, String messageFormat) {
        this.context = context;
        this.task = task;
        this.messageFormat = messageFormat;

        notification = new ProgressNotification(context);
        if (this.task == null) {
            notification.setIcon(R.drawable.notification_compress);
            notification.setTitle(context.getResources().getString(R.string.progress_compressing));
        } else {
            notification.setIcon(R.drawable.notification_extract);
            notification.setTitle(context.getResources().getString(R.string.progress_decompressing));
        }
        notification.setOngoing(true);
        Intent intent = new Intent();
        intent.setClassName(FileExplorerApplication.getInstance().getPackageName(), ShowDialogActivity.class.getName());
        intent.putExtra("compress", true);
        intent.putExtra("application", FileExplorerApplication.getInstance().toString());
        intent.putExtra("notification_id", notification.getId());
        notification.setContentIntent(intent, true);

        notification.show();
    }

    private Context context;

    private CompressTask task;

    public void setMessageView(TextView messageView) {
        this.messageView = messageView;
    }

    public void setDoneCountView(TextView doneCountView) {
        this.doneCountView = doneCountView;
    }

    public void setFileCountView(TextView fileCountView) {
        this.fileCountView = fileCountView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setPercentView(TextView percentView) {
        this.percentView = percentView;
    }

    public void setSizeView(TextView sizeView) {
        this.sizeView = sizeView;
    }

    public void setTotalSizeView(TextView totalSizeView) {
        this.totalSizeView = totalSizeView;
    }

    private String outputPath;

    private String messageFormat;

    private String unitLabel = "";

    /**
     * The path goes into the done broadcast, so set it before the finish message; only a handler
     * with no task also shows it as the notification text.
     */
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        if (task == null) {
            notification.setContent(this.outputPath);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // failed
        if (2 == message.what) {
            // The format is applied only when it holds a {0} placeholder, e.g. "Cannot open {0}"
            // with obj "a.zip" gives "Cannot open a.zip". Otherwise, or when there is no format,
            // the string form of obj is shown, which is "null" when obj is null.
            String messageStr = messageFormat;
            if (messageStr != null) {
                if (messageStr.indexOf("{0}") < 0) {
                    messageStr = "" + message.obj;
                } else {
                    messageStr = MessageFormat.format(messageFormat, message.obj);
                }
            } else {
                messageStr = "" + message.obj;
            }
            Logger.e("ArchiveHandler", messageStr);
            ToastUtils.showToast(context, messageStr, Toast.LENGTH_LONG);
            // An extract handler's task is cancelled and the notification removed; this branch
            // does not return, but no later what check can match 2.
            if (task != null) {
                task.cancel();
            }
            notification.dismiss();
        }

        // all done
        if (1 == message.what) {
            // The bar and notification are filled to the max whatever was shown last; when obj is
            // present it names the finished file in the toast.
            progressBar.setProgress(maxProgress);
            notification.setProgress(maxProgress);
            if (message.obj != null) {
                ToastUtils.showToast(context,
                        MessageFormat.format(context.getString(R.string.msg_finished_compressing_file),
                                message.obj.toString()), Toast.LENGTH_LONG);
            }
            // arg1 10 marks a compress run, which broadcasts the output path; this casts context
            // to Activity, so such a handler must be built with an Activity. Any other arg1
            // cancels the task if there is one.
            boolean compress = message.arg1 == 10;
            if (compress) {
                Intent intent = new Intent("com.dalnovan.filemanager.intent.action.ARCHIVE_DONE");
                intent.putExtra("output_path", outputPath);
                ((Activity) context).sendBroadcast(intent);
            } else {
                if (task != null) {
                    task.cancel();
                }
            }
            notification.dismiss();
            // arg1 11 with a non-null obj also reports the mission as done through TransferUtils.
            if (11 == message.arg1 && message.obj != null) {
                TransferUtils.onMissionDone(context);
            }
        }
        // cancelled
        if (7 == message.what) {
            notification.dismiss();
            return;

        }
        // one file done
        if (3 == message.what) {
            // obj must be non-null here; its string is passed to onFileDone, which does nothing in
            // this class.
            onFileDone(message.obj.toString());
            return;
        }
        // started
        if (4 == message.what) {
            fileCountView.setText(fileCount + "");
            // The total is divided by the chosen divisor, rounded half-up to 2 places and followed
            // by the label; for a divisor of 1024, 1536 bytes give 1.5.
            long totalSize = FileSizeFormatter.getUnitDivisor(totalBytes);
            String totalSizeUnit = FileSizeFormatter.getUnitLabel(totalSize);
            unitSize = totalSize;
            unitLabel = totalSizeUnit;
            if (unitSize == 0) {
                unitSize = 1;
            }
            double totalSizeValue = new BigDecimal(((double) totalBytes) / ((double) unitSize)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();

            totalSizeView.setText(totalSizeValue + totalSizeUnit);
            // Integer.MAX_VALUE gives the bar the finest steps an int allows; percentages are
            // scaled onto it below.
            maxProgress = Integer.MAX_VALUE;
            progressBar.setMax(maxProgress);
            notification.setMax(maxProgress);
            return;
        }

        // progress update
        if (6 == message.what) {
            // The done size uses its own divisor taken from doneBytes, so its unit can differ from
            // the total's.
            long doneSize = FileSizeFormatter.getUnitDivisor(doneBytes);
            double doneSizeValue = new BigDecimal(((double) doneBytes) / ((double) doneSize)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();

            sizeView.setText(doneSizeValue + FileSizeFormatter.getUnitLabel(doneSize));

            // For example, 512 of 2048 bytes gives 25.0, which makes the bar value
            // (int)(2147483647 * 0.25) = 536870911.
            double donePercent = percentOf(doneBytes, totalBytes);

            // When more bytes are reported than were counted, 98% is shown, so an overshoot never
            // paints a full bar; only exactly 100% or the done message does that.
            if (doneBytes > totalBytes) {
                donePercent = 98;
            }
            int previewValue = (int) (((double) maxProgress) * (donePercent / 100));

            percentView.setText(donePercent + "%");

            // Below 100% the value stays under the max: if rounding reaches the max, it drops to
            // the max minus a tenth, 2147483647 - 214748364 = 1932735283.
            if (donePercent < 100) {
                if (previewValue >= maxProgress) {
                    previewValue = maxProgress - (maxProgress / 10);
                }
                progressBar.setProgress(previewValue);

                notification.setProgress(previewValue);
            } else {
                progressBar.setProgress(maxProgress);
                notification.setProgress(maxProgress);

            }
            return;
        }

        // status text update
        if (5 == message.what) {
            // Reads the public message and doneCount fields, which the sender sets before posting
            // what 5.
            messageView.setText(this.message);

            doneCountView.setText(doneCount + "");
            return;
        }
    }

    /**
     * Returns 1 for a zero denominator. Otherwise it returns numerator/denominator*100, computed
     * in float precision and rounded half-up to 2 places; e.g. 1 of 3 gives 33.33.
     */
    private static double percentOf(long numerator, long denominator) {
        double donePercent;
        if (denominator == 0) {
            donePercent = 1;
        } else {
            donePercent = new BigDecimal((float) numerator / denominator * 100).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        }
        return donePercent;
    }

    /**
     * Called once for each per-file message (what 3) with the file's string; it is empty here so
     * that subclasses can react.
     */
    public void onFileDone(String file) {

    }

    /**
     * Replaces the notification's content text; this needs the notification built by the
     * three-argument constructor.
     */
    public void setNotificationText(String text) {
        notification.setContent(text);
    }
}
