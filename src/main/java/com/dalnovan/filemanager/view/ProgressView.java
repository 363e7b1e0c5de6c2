package com.dalnovan.filemanager.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.util.FileSizeFormatter;

import managerfile.ProgressDialogView;
import managerfile.Task;
import managerfile.TaskStatus;

/**
 * Body of a task progress dialog: source and target, the progress bar with sizes and percent,
 * speed, and a message line that shows the failure text.
 */
public class ProgressView extends ProgressDialogView {

    private final TextView sourceView = findView(R.id.task_source);
    private final TextView targetView = findView(R.id.task_target);
    private final TextView nameView = findView(R.id.task_name);
    private final TextView detailView = findView(R.id.task_detail);
    private final TextView speedView = findView(R.id.task_speed);
    private final TextView warningView = findView(R.id.task_warning);
    private final View progressPanel = findView(R.id.progress_panel);
    private Dialog dialog;

    public final TaskStatus progressListener = new TaskStatus() {
        @Override
        public void onProgress(Task task, final BackupProgress progress) {
            ProgressView.super.progressListener.onProgress(task, progress);
            final boolean showSpeed = progress.speedVisible && progress.stage == 2;
            final int speed = progress.speed;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    speedView.setVisibility(showSpeed ? View.VISIBLE : View.GONE);
                    speedView.setText(FileSizeFormatter.formatSize(speed) + "/s");
                }
            });
        }
    };

    public ProgressView(Activity activity, String sourcePath, String targetPath) {
        super(activity, null);
        setLine(sourceView, sourcePath);
        setLine(targetView, targetPath);
    }

    @Override
    protected int layoutId() {
        return R.layout.task_progress;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public View getView() {
        return rootView;
    }

    public void setProgressVisibility(int visibility) {
        progressPanel.setVisibility(visibility);
    }

    public void setNameAndDetail(String name, String detail) {
        setLine(nameView, name);
        setLine(detailView, detail);
    }

    public void setDetailVisibility(int visibility) {
        detailView.setVisibility(visibility);
    }

    public void setSpeedVisibility(int visibility) {
        speedView.setVisibility(visibility);
    }

    /** The header goes to the name line, the detail under it. */
    public void setTexts(String header, String detail) {
        setNameAndDetail(header, detail);
    }

    public void setShowProgress(boolean show) {
        setProgressVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Stops the bar where it is and hides the speed; the dialog then shows the failure text. */
    public void showFailure() {
        speedView.setVisibility(View.GONE);
        messageView.setSingleLine(false);
    }

    public void hideProgressDetails() {
        setProgressVisibility(View.GONE);
        speedView.setVisibility(View.GONE);
    }

    public void showSpaceWarning() {
        warningView.setText(R.string.no_enough_space);
        warningView.setVisibility(View.VISIBLE);
    }

    private static void setLine(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
