package managerfile;

import android.app.Activity;
import android.view.View;

import com.dalnovan.filemanager.ui.theme.ThemeManager;

import java.util.Map;

/**
 * Bottom bar of named menu items. Subclasses supply the items by name (getMenuItems) after
 * setupActivity has bound them to their activity; showItems lays out the named ones in order.
 */
public abstract class BasePopPage {
    protected final Activity context;
    protected final boolean rootShow;
    protected final boolean nightMode;
    protected final ExtraEditPanel panel;
    private int textColorRes;

    public BasePopPage(Activity context, boolean rootShow) {
        this(context, rootShow, false);
    }

    public BasePopPage(Activity context, boolean rootShow, boolean nightMode) {
        this.context = context;
        this.rootShow = rootShow;
        this.nightMode = nightMode;
        panel = new ExtraEditPanel(context, !nightMode);
        setupActivity();
    }

    protected abstract void setupActivity();

    protected abstract Map<String, MenuItem2> getMenuItems();

    public View getView() {
        return panel.getRootView();
    }

    /** Colour resource of the item titles, applied to the items shown from now on and now. */
    public void setTextColor(int colorRes) {
        textColorRes = colorRes;
        applyTextColor();
    }

    /** Replaces the bar with the items of these names; unknown names are skipped. */
    public void showItems(String[] names) {
        panel.clear();
        addItems(names);
    }

    /** Appends the named items that the bar does not show yet. */
    public void showExtras(String[] names) {
        addItems(names);
    }

    private void addItems(String[] names) {
        Map<String, MenuItem2> items = getMenuItems();
        if (items == null || names == null) {
            return;
        }
        for (String name : names) {
            MenuItem2 item = items.get(name);
            if (item != null && !panel.items.contains(item)) {
                panel.addItem(item);
            }
        }
        applyTextColor();
    }

    private void applyTextColor() {
        if (textColorRes == 0) {
            return;
        }
        int color = ThemeManager.getInstance().getThemeColor(textColorRes);
        for (int i = 0; i < panel.container.getChildCount(); i++) {
            View cell = panel.container.getChildAt(i);
            if (cell instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) cell;
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChildAt(j) instanceof android.widget.TextView) {
                        ((android.widget.TextView) group.getChildAt(j)).setTextColor(color);
                    }
                }
            }
        }
    }
}
