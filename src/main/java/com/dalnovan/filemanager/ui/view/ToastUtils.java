package com.dalnovan.filemanager.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * Toasts that may be requested from any thread; they are shown on the main thread.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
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
