package com.dalnovan.filemanager.ui.floatingwindows;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalnovan.filemanager.pop.app.openscreenad.NewSplashActivity;

/**
 * Opens the new-file log from the floating window, marked with INPUT_SOURCE so the log page can
 * show its banner to the floating-window settings.
 */
public class FloatingWindowHelper {
    public static final String INPUT_SOURCE = "float_window";

    public static void openLog(Context context) {
        Bundle extras = new Bundle();
        extras.putString("action", "show_file_log");
        extras.putBoolean("showSetting", true);
        extras.putString("input", INPUT_SOURCE);
        Intent intent = new Intent(context, NewSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_extra_bundle", extras);
        context.startActivity(intent);
    }
}
