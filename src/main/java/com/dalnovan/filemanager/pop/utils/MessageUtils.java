package com.dalnovan.filemanager.pop.utils;

import android.content.Context;
import android.widget.Toast;

import com.dalnovan.filemanager.ui.view.ToastUtils;

/**
 * Short messages to the user, shown as a toast on the main thread.
 */
public class MessageUtils {

    public static void showMessage(Context context, CharSequence message) {
        ToastUtils.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getText(resId));
    }
}
