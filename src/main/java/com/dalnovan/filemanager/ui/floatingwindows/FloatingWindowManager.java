package com.dalnovan.filemanager.ui.floatingwindows;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.CommonUtils;

import managerfile.ScanResult;

/**
 * The floating "new file" window over other apps (needs the overlay permission). It names the
 * file, opens the log on a tap and goes away by itself after a few seconds. Main thread only.
 */
public class FloatingWindowManager {
    private static final long SHOW_MS = 5000;
    private static FloatingWindowManager instance;
    private boolean enabled;
    private View window;
    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public static synchronized FloatingWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatingWindowManager();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
        hide();
    }


    /** type 0 a created file, 1 a modified one; camera shots read "new photo". */
    public void show(ScanResult item, int type, boolean isCamera) {
        final Context app = FileExplorerApplication.getInstance();
        if (!enabled || !Settings.canDrawOverlays(app)) {
            return;
        }
        hide();
        View view = LayoutInflater.from(app).inflate(R.layout.floating_new_file, null);
        ((TextView) view.findViewById(R.id.floating_new_file_title)).setText(isCamera ? R.string.category_picture
                : type == 0 ? R.string.log_recent_file : R.string.category_file);
        ((TextView) view.findViewById(R.id.floating_new_file_name)).setText(item.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                FloatingWindowHelper.openLog(app);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        window = view;
        CommonUtils.getMainHandler().postDelayed(hider, SHOW_MS);
    }

    private void hide() {
        CommonUtils.getMainHandler().removeCallbacks(hider);
        if (window != null) {
            WindowManager wm = (WindowManager) FileExplorerApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(window);
            window = null;
        }
    }
}
