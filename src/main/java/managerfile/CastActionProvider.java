package managerfile;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows the cast controls (an ExtraEditController's view) in a popup at the bottom of the player.
 */
public class CastActionProvider {
    private final Activity activity;
    private final boolean outsideTouchable;
    private final boolean focusable;
    private ExtraEditController controller;
    private PopupWindow popup;

    public CastActionProvider(Activity activity, boolean outsideTouchable, boolean focusable) {
        this.activity = activity;
        this.outsideTouchable = outsideTouchable;
        this.focusable = focusable;
    }

    public void attach(ExtraEditController controller) {
        this.controller = controller;
    }

    public void attach(View content) {
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        popup.setOutsideTouchable(outsideTouchable);
    }

    public boolean isVisible() {
        return popup != null && popup.isShowing();
    }

    public void show() {
        controller.show();
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        popup.dismiss();
    }
}
