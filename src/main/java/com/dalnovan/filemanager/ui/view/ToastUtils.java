package com.dalnovan.filemanager.ui.view;

import android.content.Context;
import android.widget.Toast;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.BackgroundExecutor;

/**
 * Toasts that may be requested from any thread; they are shown on the main thread.
 */
public class ToastUtils {

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        BackgroundExecutor.executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        showToast(context, context.getText(resId), duration);
    }

    public static void showToast(CharSequence text) {
        showToast(FileExplorerApplication.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToast(FileExplorerApplication.getAppContext(), resId, Toast.LENGTH_SHORT);
    }
}
