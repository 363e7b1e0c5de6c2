package managerfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;

/** One modal "please wait" dialog at a time; hide() may be called from any thread. */
public class ProgressHelper {
    private static BaseDialog dialog;

    public static void show(Context context, int titleRes, int messageRes) {
        hideNow();
        dialog = new BaseDialog.AlertDialogBuilder(context).setTitle(titleRes).setMessage(messageRes)
                .setCancelable(false).create();
        dialog.show();
    }

    public static void hide() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideNow();
            }
        });
    }

    private static void hideNow() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
