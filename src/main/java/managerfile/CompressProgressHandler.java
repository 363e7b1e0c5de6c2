/*
 * Drives the progress display for an archive row in a list, on top of the base handler's counters.
 * It keeps its own copies of context, task, progress bar, percent view and notification, and it
 * overrides handleMessage completely. The notification is built only when the start message
 * arrives, which is why every later use checks it for null. A state code (see the field comment)
 * moves with the messages and drives updateButton, which turns the row's icon and label into
 * cancel, unzip or open. On finish, the bar and percent give way to the archive's size and date,
 * and AddableFileView is told the archive path is done.
 */
package managerfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.compress.CompressTask;
import com.dalnovan.filemanager.pop.esclasses.ESImageView;
import com.dalnovan.filemanager.pop.utils.ExtractRecordManager;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.notification.ProgressNotification;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.view.AddableFileView;
import com.manager.fs.util.FileSizeFormatter;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;

public class CompressProgressHandler extends BaseCompressHandler {

    private TextView percentView2;

    private TextView timeView;

    private TextView sizeView2;

    private String archivePath;

    /**
     * Display divisor computed at start from totalBytes; it is never 0 after that.
     */
    private long unitSize2 = 0;

    /**
     * Fixed at Integer.MAX_VALUE from construction, unlike the base class, so a bar passed to
     * setProgressBar is scaled at once.
     */
    private int maxProgress2 = Integer.MAX_VALUE;

    private ProgressBar progressBar2 = null;

    private ImageView iconView;

    private TextView actionView;

    //状态 1正在转换  2 转换取消  3 转换完成  4未开始转换
    private int state = -1;

    /**
     * Chooses between the compress and extract icons and titles for the notification, and the
     * result shown by the finish-state button.
     */
    private boolean compressMode = false;

    /**
     * This class's own copy, sent in the done broadcast of a compress run.
     */
    private String outputPath;

    /**
     * Stays null until the start message builds it, so every use before that must check it.
     */
    private ProgressNotification notification;

    /**
     * Copied into the notification only when the start message builds it, so set it before that
     * message; later calls don't change a notification that is already shown.
     */
    private String notificationText;

    /**
     * Goes through the base no-argument constructor, so no notification is shown yet and the base
     * class's context, task and views stay unset.
     */
    public CompressProgressHandler(Context context, CompressTask task, String messageFormat, boolean compressMode) {
        this.compressMode = compressMode;
        context2 = context;
        this.task = task;
        messageFormat2 = messageFormat;
    }

    /**
     * Tapping the notification opens FileExplorerActivity with the notification id; the caller
     * shows the notification right after building it.
     */
    private void showNotification() {
        notification = new ProgressNotification(context2);
        if (compressMode) {
            notification.setIcon(R.drawable.notification_compress);
            notification.setTitle(context2.getResources().getString(R.string.progress_compressing));
        } else {
            notification.setIcon(R.drawable.notification_extract);
            notification.setTitle(context2.getResources().getString(R.string.progress_decompressing));
        }
        notification.setOngoing(true);
        Intent intent = new Intent();
        intent.setClassName(FileExplorerApplication.getInstance().getPackageName(), FileExplorerActivity.class.getName());
        intent.putExtra("compress", true);
        intent.putExtra("application", FileExplorerApplication.getInstance().toString());
        intent.putExtra("notification_id", notification.getId());
        notification.setContentIntent(intent, true);
        notification.setContent(notificationText);
    }


    private CompressTask task;
    private String messageFormat2;


    private Context context2;

    /**
     * Set this before setActionView, because that method's immediate updateButton call does
     * nothing while this view is null.
     */
    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }


    /**
     * Paints the button for the current state at once. While the icon view is set, updateButton
     * also writes to this label, so the label must exist by then.
     */
    public void setActionView(TextView actionView) {
        this.actionView = actionView;
        updateButton(state);
    }


    /**
     * Stores the bar here instead of in the base field and sets its max to Integer.MAX_VALUE at
     * once.
     */
    @Override
    public void setProgressBar(ProgressBar progressBar) {
        progressBar2 = progressBar;
        progressBar2.setMax(maxProgress2);
    }

    /**
     * Stored here instead of in the base field; handleMessage shows this view during progress and
     * hides it on finish.
     */
    @Override
    public void setPercentView(TextView percentView) {
        percentView2 = percentView;
    }

    /**
     * Shows the finished archive's size; it is hidden whenever a progress message arrives.
     */
    public void setSizeView2(TextView sizeView) {
        sizeView2 = sizeView;
    }

    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
    }


    /**
     * Before the start message there is no notification, so an earlier call only stores the path;
     * only a handler without a task puts the path on the notification.
     */
    @Override
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        if (task == null && notification != null) {
            notification.setContent(this.outputPath);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // failed
        if (2 == message.what) {
            // Uses the same {0} rule as the base class: the format is applied only when it holds
            // the placeholder, and otherwise the string form of obj is shown.
            String messageStr = messageFormat2;
            if (messageStr != null) {
                if (messageStr.indexOf("{0}") < 0) {
                    messageStr = "" + message.obj;
                } else {
                    messageStr = MessageFormat.format(messageFormat2, message.obj);
                }
            } else {
                messageStr = "" + message.obj;
            }
            Logger.e("ArchiveHandler", messageStr);
            ToastUtils.showToast(context2, messageStr, Toast.LENGTH_LONG);
            if (task != null) {
                task.cancel();
            }
            // The state becomes 4, and the archive path is removed from AddableFileView's adding
            // set and refreshed; the button keeps its look until updateButton runs next.
            state = 4;
            AddableFileView.removeAddingFile(archivePath);
            AddableFileView.refreshAddedFile(archivePath);
            if (notification != null) {
                notification.dismiss();
            }
        }

        // all done
        if (1 == message.what) {
            // obj decides the finished state: only a non-null obj shows the toast, sets state 3
            // and repaints the button, and that state in turn gates the TransferUtils call below.
            progressBar2.setProgress(maxProgress2);
            if (notification != null) {
                notification.setProgress(maxProgress2);
            }
            if (message.obj != null) {
                ToastUtils.showToast(context2,
                        MessageFormat.format(context2.getString(R.string.msg_finished_compressing_file),
                                message.obj.toString()), Toast.LENGTH_LONG);
                state = 3;
                updateButton(state);
            }
            // arg1 10 is a compress run; its output path is broadcast, which needs context2 to be
            // an Activity. Any other run cancels the task if there is one.
            boolean compress = message.arg1 == 10;
            if (compress) {
                Intent intent = new Intent("com.dalnovan.filemanager.intent.action.ARCHIVE_DONE");
                intent.putExtra("output_path", outputPath);
                ((Activity) context2).sendBroadcast(intent);
            } else {
                if (task != null) {
                    task.cancel();
                }
            }

            // The notification stays after finishing: it takes the action title and a completion
            // text, is marked complete and stops being ongoing.
            if (notification != null) {
                if (compress) {
                    notification.setTitle(context2.getString(R.string.action_compress));
                } else {
                    notification.setTitle(context2.getString(R.string.action_extract));
                }
                notification.setContent(context2.getString(R.string.notify_mission_complete));
                notification.complete();
                notification.setOngoing(false);
            }

            AddableFileView.removeAddingFile(archivePath);
            AddableFileView.refreshAddedFile(archivePath);

            // Swaps the progress views for the result views; all four views must have been set, or
            // this throws.
            progressBar2.setVisibility(View.GONE);
            sizeView2.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            percentView2.setVisibility(View.GONE);


            // Only compress runs show a result, and archivePath must be set by then. If that file
            // exists, its formatted length and last-modified date appear as year, month and day
            // joined by dots.
            if (compress) {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
                String filepath = archivePath;
                File file = new File(filepath);
                if (file.exists()) {
                    long size = file.length();
                    {
                        String sizeStr = FileSizeFormatter.formatSize(size);

                        sizeView2.setText(sizeStr);
                        try {
                            timeView.setText(fmt.format(file.lastModified()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // arg1 11 reports the mission as done only when a non-null obj has set the state to 3.
            if (11 == message.arg1) {
                if (state == 3) {
                    TransferUtils.onMissionDone(context2);
                }
            }
        }
        // cancelled
        if (7 == message.what) {
            if (notification != null) {
                notification.dismiss();
            }
            // A cancel paints the unzip button again through state 2.
            state = 2;
            updateButton(state);
            return;

        }
        // one file done
        if (3 == message.what) {
            // obj must be non-null; its string is passed to onFileDone, which is a no-op here.
            onFileDone(message.obj.toString());
            return;
        }

        // started
        if (4 == message.what) {
            // The notification is built and shown only here, picking up notificationText; the
            // start message also paints the cancel button through state 1.
            showNotification();
            notification.show();
            state = 1;
            updateButton(state);
            long totalSize = FileSizeFormatter.getUnitDivisor(totalBytes);
            String totalSizeUnit = FileSizeFormatter.getUnitLabel(totalSize);
            unitSize2 = totalSize;
            if (unitSize2 == 0) {
                unitSize2 = 1;
            }
            double totalSizeValue = new BigDecimal(((double) totalBytes) / ((double) unitSize2)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();

            progressBar2.setMax(maxProgress2);
            notification.setMax(maxProgress2);
            return;
        }

        // progress update
        if (6 == message.what) {
            // Every progress message switches the row back to the progress views, which undoes any
            // result views an earlier finish showed.
            progressBar2.setVisibility(View.VISIBLE);
            sizeView2.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            percentView2.setVisibility(View.VISIBLE);
            long doneSize = FileSizeFormatter.getUnitDivisor(doneBytes);
            double doneSizeValue = new BigDecimal(((double) doneBytes) / ((double) doneSize)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();

            // Scaling works as in the base class: 3 of 4 bytes is 75.0%, so the bar value is
            // (int)(2147483647 * 0.75) = 1610612735; an overshoot shows 98%.
            double donePercent = percentOf(doneBytes, totalBytes);

            if (doneBytes > totalBytes) {
                donePercent = 98;
            }
            int previewValue = (int) (((double) maxProgress2) * (donePercent / 100));

            percentView2.setText(donePercent + "%");

            // A value that rounds up to the max is pulled back to 1932735283, so the bar fills
            // only at exactly 100% or on the done message.
            if (donePercent < 100) {
                if (previewValue >= maxProgress2) {
                    previewValue = maxProgress2 - (maxProgress2 / 10);
                }
                progressBar2.setProgress(previewValue);

                if (notification != null) {
                    notification.setProgress(previewValue);
                }
            } else {
                progressBar2.setProgress(maxProgress2);
                if (notification != null) {
                    notification.setProgress(maxProgress2);
                }
            }
            return;
        }

        // Status messages are accepted and ignored; the message text and done count are not shown
        // by this class.
        if (5 == message.what) {
            return;
        }
    }

    /**
     * Same as the base class's private helper: a zero denominator gives 1, otherwise the float
     * ratio times 100 is rounded half-up to 2 places.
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
     * Only stores the text, which reaches the notification when the start message builds it; it
     * does not change a notification already shown.
     */
    @Override
    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    /**
     * Path of the row's archive, used for the AddableFileView updates, the finished file's size
     * and date, and the extract record.
     */
    public void setArchivePath(String path) {
        archivePath = path;
    }

    /**
     * Returns early when there is no icon view. State 1 casts the icon to ESImageView, so it must
     * be one by then; it drops the corner badge and shows a grey cancel icon. State 3 with
     * compressMode off shows open with a red corner badge, while cancel, state 4, a compress
     * finish and the initial -1 show unzip.
     */
    private void updateButton(int state) {
        if (iconView == null) {
            return;
        }
        switch (state) {
            case 1:
                ((ESImageView) iconView).setTopCornerImage(null);
                iconView.invalidate();
                iconView.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_cancel, R.color
                        .preference_summary_grey));
                actionView.setText(context2.getResources().getString(R.string.extract_btn_text_cancel));
                break;
            case 2:
            case 4:
                iconView.setImageResource(R.drawable.toolbar_extractto);
                actionView.setText(context2.getResources().getString(R.string.extract_btn_text_unzip));
                break;
            case 3:
                if (compressMode) {
                    iconView.setImageResource(R.drawable.toolbar_extractto);
                    actionView.setText(context2.getResources().getString(R.string.extract_btn_text_unzip));
                } else {
                    iconView.setImageResource(R.drawable.toolbar_open);
                    if (iconView instanceof ESImageView) {
                        ((ESImageView) iconView).setTopCornerImage(context2.getResources().getDrawable(R.drawable.home_new_red_point));
                        iconView.invalidate();
                    }
                    // The archive is recorded each time this branch runs, including a repaint
                    // triggered by setActionView.
                    ExtractRecordManager.getInstance().addRecord(archivePath);
                    actionView.setText(context2.getResources().getString(R.string.extract_btn_text_open));
                }
                break;
            default:
                iconView.setImageResource(R.drawable.toolbar_extractto);
                actionView.setText(context2.getResources().getString(R.string.extract_btn_text_unzip));
                break;
        }
    }

    /**
     * One of the state codes listed in the field comment, or -1 before any message.
     */
    public int getState() {
        return state;
    }

    /**
     * Replaces the base hook with another no-op.
     */
    @Override
    public void onFileDone(String file) {

    }
}
