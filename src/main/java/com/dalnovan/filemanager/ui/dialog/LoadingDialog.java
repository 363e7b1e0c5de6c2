/*
 * Shows a modal loading indicator that ignores key presses and touches and reports how it ended. A
 * state field starts as progressing. cancel moves it to user-cancelled and dismiss moves it to
 * completed, each only from progressing, so the first outcome wins. The dismiss listener set up in
 * onCreate reads that state and calls the matching LoadingListener method. Views are touched only
 * after onCreate has inflated the layout, which contentReady records.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

public class LoadingDialog extends Dialog {
    private static final int STATE_COMPLETED = 0;
    private static final int STATE_STOPED = 1;
    private static final int STATE_PROGRESSING = 2;
    private static final int STATE_USER_CANCELLED = 3;
    /**
     * Leaves the progressing state at most once; later cancel or dismiss calls keep the first
     * final state.
     */
    private int state = STATE_PROGRESSING;
    private ViewGroup progressView;
    private boolean cancelable;
    private int messageRes;
    private TextView progressMessage;

    /**
     * False until onCreate inflates the layout. updateViews returns early before then, so
     * dismissing a dialog that was never shown does not touch null views.
     */
    private boolean contentReady = false;
    private LoadingListener listener;
    private int delayMillis;
    private Handler handler;

    protected LoadingDialog(Context context) {
        super(context, R.style.common_dialog_loading);
    }

    /**
     * The constructor is protected, so this factory is how other code outside the package builds
     * one; it sets cancelable to false and delayMillis to 2000 ms.
     */
    public static LoadingDialog create(Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.cancelable = false;
        loadingDialog.delayMillis = 2000;
        return loadingDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.common_loading_dialog_layout);

        progressView = (ViewGroup) findViewById(R.id.progressView);
        progressMessage = (TextView) findViewById(R.id.progressMessage);
        contentReady = true;

        updateViews();
        // Along with the key and touch overrides below, this keeps the dialog up until code
        // dismisses it.
        setCanceledOnTouchOutside(false);

        setupListeners();
    }

    private void setupListeners() {
        // Cancel notifications are routed to the overridden cancel, which changes nothing once the
        // state is final.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoadingDialog.this.cancel();
            }
        });

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Nothing is reported while still progressing or when no listener is set.
                if(listener != null) {
                    switch (LoadingDialog.this.state) {
                        case STATE_COMPLETED:
                            listener.onCompleted();
                            break;
                        case STATE_STOPED:
                            listener.onStopped();
                            break;
                        case STATE_USER_CANCELLED:
                            listener.onCancelled();
                            break;
                        case STATE_PROGRESSING:
                        default:
                            break;
                    }
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Returns false without calling the Dialog implementation, so this dialog handles no key
        // presses itself.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports every touch as handled without passing it on, so no view in the dialog reacts to
        // touches.
        return true;
    }

    @Override
    public void cancel() {
        // Only a running load can be cancelled. The state is set before dismiss, so dismiss keeps
        // it and the listener gets onCancelled.
        if(state == STATE_PROGRESSING) {
            state = STATE_USER_CANCELLED;
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Without this step, a plain dismiss would stay in progressing and the dismiss listener
        // would report nothing.
        if (state == STATE_PROGRESSING) {
            state = STATE_COMPLETED;
        }
        updateViews();
        // IllegalArgumentException from the framework dismiss, for example when the window is no
        // longer attached, is swallowed so callers need not guard against it.
        try {
            super.dismiss();
        }catch (IllegalArgumentException e) {
            // ignored
        }
    }

    private void updateViews() {
        if(!contentReady)
            return;
        // The user-cancelled state has no case here and leaves the progress view's visibility as
        // it was.
        switch (state) {
            case STATE_COMPLETED:
                progressView.setVisibility(View.GONE);
                break;
            case STATE_STOPED:
                progressView.setVisibility(View.GONE);
                break;
            case STATE_PROGRESSING:
                progressView.setVisibility(View.VISIBLE);
                break;
        }

        // A zero resource id means no message; text is set only for a non-zero id.
        if(messageRes == 0) {
            progressMessage.setVisibility(View.GONE);
        } else {
            progressMessage.setVisibility(View.GONE);
            progressMessage.setText(messageRes);
        }
    }

    public interface LoadingListener {
        void onStopped();
        void onCancelled();
        void onCompleted();
    }
}
