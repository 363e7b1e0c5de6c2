package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.guesture.GestureConfig;
import com.dalnovan.filemanager.ui.guesture.GestureUtils;
import com.dalnovan.filemanager.ui.view.ToastUtils;

/**
 * Draws the gesture of one action; OK stores it in GestureConfig in place of the old one.
 */
public class EditGestureDialog extends BaseDialog {
    private final String action;
    private final GestureOverlayView overlay;

    public EditGestureDialog(Context context, String action) {
        super(context);
        this.action = action;
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_edit_gesture, null);
        overlay = (GestureOverlayView) view.findViewById(R.id.gesture_overlay);
        setTitle(GestureUtils.getDisplayName(context, action));
        setContentView(view);
        setRightButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
        setLeftButton(context.getString(R.string.confirm_cancel), null);
    }

    /** Keeps the drawn gesture and closes; without a drawing the dialog stays open. */
    public boolean save() {
        Gesture gesture = overlay.getGesture();
        if (gesture == null || gesture.getStrokesCount() == 0) {
            return false;
        }
        if (!GestureConfig.setGesture(action, gesture)) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.toast_gesture_save_failed), Toast.LENGTH_SHORT);
            return false;
        }
        dismiss();
        return true;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void showDialog() {
        show();
    }
}
