/*
 * Shows a full-screen, tap-to-dismiss guide popup over an activity once. It appears only when the
 * activity is valid, the guide flag is still set, guides are not suppressed and the screen is in
 * portrait. The popup field is set when the guide appears and cleared on dismissal, and
 * dismissGuide uses it to report whether anything was closed.
 */
package managerfile;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.util.CommonUtils;

public class HomeGuidePopup {
    private PopupWindow popup;

    public void showGuide(final Activity activity) {
        if (!shouldShowGuide(activity)) {
            return;
        }
        // Building and showing the popup is posted to the decor view, so it runs later on the UI
        // thread rather than during this call.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                final View root = LayoutInflater.from(activity).inflate(R.layout.guide_home_hori_scroll, null);
                // The -1 sizes are MATCH_PARENT, so the popup covers the window; overriding
                // dismiss clears the field however the popup is closed.
                popup = new PopupWindow(root, -1, -1) {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        popup = null;
                    }
                };
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                // The guide is marked as shown only after it is displayed, so it stays pending if
                // the posted task never runs.
                AppSettings2.getInstance().setHomeScrollGuideShown();
            }
        });
    }

    private boolean shouldShowGuide(Context activity) {
        if (!CommonUtils.isActivityValid(activity)) {
            return false;
        }

        if (!AppSettings2.getInstance().shouldShowHomeScrollGuide()) {
            return false;
        }
        if (CommonUtils.isGuideSuppressed()) {
            return false;
        }

        if (ScreenUtils.isLandscape(activity)) {
            return false;
        }

        return true;
    }

    private boolean isGuideShowing() {
        return popup != null && popup.isShowing();
    }

    public boolean dismissGuide() {
        if (!isGuideShowing()) {
            return false;
        }
        popup.dismiss();
        popup = null;
        return true;
    }

}
